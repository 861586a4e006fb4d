/*
 * Shows a bottom sheet where the user edits a comment for the courier and saves it. The text lives
 * in local Compose state that is seeded from initialComment. The save button hands the current
 * text to onSaveCommentPress. Visibility comes entirely from isVisible, and dismissal goes to the
 * caller through dismiss.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun DeliveryCommentBottomSheet(
    isVisible: Boolean = false,
    dismiss: () -> Unit,
    initialComment: String = "",
    onSaveCommentPress: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps the typed text across recompositions, but initialComment is read only on
    // first composition, so a later change to it does not reset the field.
    var comment by remember { mutableStateOf(initialComment) }

    MFoodBottomSheet(
        visible = isVisible,
        primaryButtonText = stringResource(R.string.save),
        onPrimaryButtonClick = { onSaveCommentPress(comment) },
        onDismissRequest = dismiss,
        showCloseIcon = false
    ) {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            MFoodTextInput(
                value = comment,
                onValueChange = { comment = it },
                singleLine = false,
                minLines = 4,
                maxLines = 4,
                placeholderText = stringResource(R.string.comment_to_courier),
                labelText = stringResource(R.string.comment_to_courier),
                supportingText = stringResource(R.string.help_courier_find),
                maxLength = 140,
                colors = MFoodTextInputDefaults.colors(
                    unfocusedBorderColor = MFoodTheme.colors.bgSecondary,
                    focusedTextColor = MFoodTheme.colors.contentPrimary
                )
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // This relies on the defaults, so the sheet is hidden and the comment is empty.
        DeliveryCommentBottomSheet(dismiss = {}, onSaveCommentPress = {})
    }
}
