/*
 * Shows a read-only text field that opens caller-supplied modal content when tapped. A pointer
 * handler sets the local openModal flag after each completed tap, and while that flag is true the
 * modalOnClick composable is shown with a dismiss callback that clears it.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodClickableTextField(
    value: String,
    placeholderText: String,
    maxLength: Int? = null,
    modifier: Modifier = Modifier,
    @DrawableRes endIcon: Int? = null,
    modalOnClick: @Composable ((() -> Unit) -> Unit),
) {
    // Remembered across recompositions and cleared only by onDismiss, so the modal stays until its
    // content calls the callback it receives.
    var openModal by remember { mutableStateOf(false) }
    val onDismiss = {
        openModal = false
    }

    // The empty onValueChange drops edits, so the shown text changes only when the caller passes a
    // new value.
    MFoodTextInput(
        value = value,
        onValueChange = { },
        // Taps are observed in the initial pass so the modal opens before the field handles them
        modifier = modifier.pointerInput(value) {
            awaitEachGesture {
                // With requireUnconsumed = false, a press counts even if another handler already
                // consumed it.
                awaitFirstDown(
                    requireUnconsumed = false,
                    pass = PointerEventPass.Initial,
                )
                val upEvent = waitForUpOrCancellation(PointerEventPass.Initial)
                // waitForUpOrCancellation returns null on cancellation or release outside the
                // field, so only a full tap opens the modal.
                if (upEvent != null) {
                    openModal = true
                }
            }
        },
        enabled = false,
        singleLine = false,
        placeholderText = placeholderText,
        labelText = placeholderText,
        maxLength = maxLength,
        trailingIconRes = endIcon,
        colors =
            MFoodTextInputDefaults.colors(
                focusedContainerColor = MFoodTheme.colors.bgSecondary,
                disabledContainerColor = MFoodTheme.colors.bgSecondary,
                focusedTextColor = MFoodTheme.colors.contentPrimary,
            ),
    )

    if (openModal) {
        modalOnClick(onDismiss)
    }
}
