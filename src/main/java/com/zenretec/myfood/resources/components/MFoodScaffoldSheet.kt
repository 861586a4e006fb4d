package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Lightweight MFood styled sheet using BottomSheetScaffold (no ModalBottomSheet).
 * Looks like a normal ModalBottomSheet but uses scaffold under the hood.
 *
 * @param visible Whether the component should be visible.
 * @param title Title displayed in the header.
 * @param subtitle Optional subtitle displayed under the header.
 * @param primaryButtonText Text for the primary button.
 * @param secondaryButtonText Text for the secondary button.
 * @param onPrimaryButtonClick Callback for primary button click.
 * @param onSecondaryButtonClick Callback for secondary button click.
 * @param onDismissRequest Callback when the sheet is dismissed.
 * @param state State of the bottom sheet scaffold.
 * @param showCloseIcon Whether to show the close icon in the header.
 * @param autoDismissOnPrimaryClick Whether to automatically dismiss the sheet when primary button is clicked.
 * @param autoDismissOnSecondaryClick Whether to automatically dismiss the sheet when secondary button is clicked.
 * @param dragHandle Custom drag handle.
 * @param sheetPeekHeight Height of the sheet when it is collapsed.
 * @param primaryButtonDisabled Whether the primary button is disabled.
 * @param secondaryButtonDisabled Whether the secondary button is disabled.
 * @param content Center content.
 * @param scrollableContent Additional center content placed below [content].
 */

@Composable
fun MFoodScaffoldSheet(
    visible: Boolean,
    title: String? = null,
    subtitle: String? = null,
    primaryButtonText: String? = null,
    secondaryButtonText: String? = null,
    onPrimaryButtonClick: () -> Unit = {},
    onSecondaryButtonClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
    state: BottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            initialValue = SheetValue.Expanded,
            confirmValueChange = { it == SheetValue.Expanded }
        )
    ),
    showCloseIcon: Boolean = true,
    autoDismissOnPrimaryClick: Boolean = true,
    autoDismissOnSecondaryClick: Boolean = true,
    dragHandle: @Composable () -> Unit = { },
    sheetPeekHeight: Dp = 0.dp,
    primaryButtonDisabled: Boolean = false,
    secondaryButtonDisabled: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null,
    scrollableContent: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Returns before composing anything, so a hidden sheet takes no space. The default state is
    // still created, because default arguments are evaluated before this line runs.
    if (!visible) return

    // With the default state, confirmValueChange accepts only Expanded, so dragging cannot
    // collapse or hide the sheet. It closes only when the caller sets visible to false, usually
    // from onDismissRequest. The rounded top corners come from the inner Column background, which
    // is why sheetShape is a rectangle and the container is transparent. The scaffold body is
    // empty.
    BottomSheetScaffold(
        sheetContent = {
            Column(
                modifier = Modifier
                    .background(MFoodTheme.colors.bgBase, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .imePadding()
            ) {
                VerticalSpacer(20.dp)
                SheetHeader(
                    title = title,
                    showCloseIcon = showCloseIcon,
                    onCloseClick = onDismissRequest
                )
                // Each optional block adds its leading spacer only when it is present, so a
                // missing subtitle or content leaves no extra gap.
                if (subtitle != null) {
                    VerticalSpacer(12.dp)
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = MFoodTheme.colors.contentTertiary,
                        style = MFoodTheme.typography.labelLg
                    )
                }
                if (content != null) {
                    VerticalSpacer(20.dp)
                    Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                        content()
                    }
                }

                // Uses the same 20.dp horizontal padding as [content] and is placed directly after
                // it.
                if (scrollableContent != null) {
                    VerticalSpacer(20.dp)
                    Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                        scrollableContent()
                    }
                }
                VerticalSpacer(32.dp)
                // Each click runs the caller's action before onDismissRequest, and dismisses only
                // when its autoDismiss flag is true.
                SheetButtons(
                    primaryText = primaryButtonText,
                    secondaryText = secondaryButtonText,
                    onPrimaryClick = {
                        onPrimaryButtonClick()
                        if (autoDismissOnPrimaryClick) onDismissRequest()
                    },
                    onSecondaryClick = {
                        onSecondaryButtonClick()
                        if (autoDismissOnSecondaryClick) onDismissRequest()
                    },
                    primaryDisabled = primaryButtonDisabled,
                    secondaryDisabled = secondaryButtonDisabled
                )

                VerticalSpacer(16.dp)
                // Pads by the navigation bar inset so the buttons stay clear of the system bar.
                // The imePadding on the Column does the same for the keyboard.
                Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
            }
        },
        scaffoldState = state,
        sheetPeekHeight = sheetPeekHeight,
        sheetShape = RectangleShape,
        sheetDragHandle = dragHandle,
        containerColor = Color.Transparent,
    ) {}
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
