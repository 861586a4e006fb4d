/*
 * Wraps the Material 3 ModalBottomSheet with MFoodTheme defaults and passes every parameter
 * through unchanged. The defaults are bgBase for the container, bgBaseInv for the scrim and a 40
 * by 4 dp rounded handle in linePrimary. Passing null as dragHandle shows the sheet with no
 * handle.
 */
package com.zenretec.myfood.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Callers must supply onDismissRequest and hide the sheet from it; the state defaults to a freshly
 * remembered sheet state.
 */
@Composable
fun CoreModalBottomSheet(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    state: SheetState = rememberModalBottomSheetState(),
    containerColor: Color = MFoodTheme.colors.bgBase,
    scrimColor: Color = MFoodTheme.colors.bgBaseInv,
    dragHandle: (@Composable () -> Unit)? = {Box(
        modifier = Modifier
            .size(width = 40.dp, height = 4.dp)
            .clip(CircleShape)
            .background(MFoodTheme.colors.linePrimary)
    )},
    windowInsets: @Composable () -> WindowInsets = { BottomSheetDefaults.windowInsets },
    content: @Composable ColumnScope.() -> Unit,
) {
    // windowInsets stays a composable lambda, so the insets are read during composition rather
    // than when the function is called.
    ModalBottomSheet(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        sheetState = state,
        containerColor = containerColor,
        dragHandle = dragHandle,
        scrimColor = scrimColor,
        contentWindowInsets = windowInsets,
        content = content,
    )
}

@Composable
fun PreviewCoreModalBottomSheet() {
    MFoodTheme {

    }
}
