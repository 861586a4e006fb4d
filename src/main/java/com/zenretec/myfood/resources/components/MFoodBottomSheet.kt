/*
 * Builds a reusable modal bottom sheet in Compose. The main composable wraps ModalBottomSheet in a
 * transparent, rectangular container and draws its own rounded, themed panel inside it. That panel
 * stacks a header, an optional subtitle, caller content and a block of action buttons. The header
 * and button composables return early and draw nothing when they have nothing to show. Button
 * clicks are wrapped so the caller's handler runs first and onDismissRequest may follow, and the
 * visible flag decides whether the sheet is composed at all.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The three nullable Boolean flags (horizontalButtons, scrollable, navigationBarsPadding) are
 * compared with == true, so null acts like false. The default state skips the partially expanded
 * step, so the sheet opens straight to full expansion.
 */
@Composable
fun MFoodBottomSheet(
    visible: Boolean,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    primaryButtonText: String? = null,
    secondaryButtonText: String? = null,
    onPrimaryButtonClick: () -> Unit = {},
    onSecondaryButtonClick: () -> Unit = {},
    buttonNotificationText: String? = null,
    topContent: (@Composable () -> Unit)? = null,
    onDismissRequest: () -> Unit,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    showCloseIcon: Boolean = true,
    autoDismissOnPrimaryClick: Boolean = true,
    autoDismissOnSecondaryClick: Boolean = true,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    dragHandle: @Composable () -> Unit = {},
    fillMaxHeight: Boolean = false,
    buttonsAtBottom: Boolean = false,
    primaryButtonDisabled: Boolean = false,
    secondaryButtonDisabled: Boolean = false,
    horizontalButtons: Boolean? = false,
    scrollable: Boolean? = false,
    navigationBarsPadding: Boolean? = false,
    snackBarHost: (@Composable () -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    // Returning here removes the whole ModalBottomSheet from composition when visible is false,
    // rather than hiding it through state. The caller's SheetState is left untouched.
    if (!visible) return

    // With fillMaxHeight, the top padding is 10% of the screen height, so an 800dp screen leaves
    // an 80dp gap above the sheet. The shape is rectangular and the container transparent, so the
    // only visible surface is the inner Column's rounded background. topContent, when given,
    // replaces dragHandle, whose default draws nothing. Window insets are zeroed here, and the
    // spacer at the end of the panel adds the navigation bar space instead.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier
            .then(
                if (fillMaxHeight) Modifier.padding(
                    top = LocalConfiguration.current.screenHeightDp.dp * 0.1f
                ) else Modifier
            )
            .then(
                if (navigationBarsPadding == true) Modifier.navigationBarsPadding() else Modifier
            ),
        sheetState = state,
        shape = RectangleShape,
        containerColor = Color.Transparent,
        scrimColor = scrimColor,
        dragHandle = {
            if (topContent != null) topContent() else dragHandle()
        },
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
        // buttonsAtBottom also forces full height, because the weighted inner column below needs a
        // bounded height to push the buttons down.
        Column(
            modifier = Modifier
                .then(
                    if (fillMaxHeight || buttonsAtBottom) {
                        Modifier.fillMaxHeight()
                    } else Modifier
                )
                .background(
                    color = MFoodTheme.colors.bgBase,
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                ),
        ) {
            // weight(1f) makes this column take all height the buttons do not use, which pins the
            // buttons to the bottom when buttonsAtBottom is set.
            Column(
                modifier = Modifier
                    .then(
                        if (buttonsAtBottom) Modifier.weight(1f) else Modifier
                    )
            ) {
                // When the header is shown, this spacer adds to SheetHeader's own 20dp spacer,
                // giving 40dp above the title. When the header returns early, only these 20dp
                // remain.
                VerticalSpacer(20.dp)
                SheetHeader(title = title, showCloseIcon = showCloseIcon, onCloseClick = onDismissRequest)
                subtitle?.let {
                    VerticalSpacer(12.dp)
                    Text(
                        text = it,
                        modifier = Modifier.padding(horizontal = 20.dp),
                        color = MFoodTheme.colors.contentTertiary,
                        style = MFoodTheme.typography.labelLg
                    )
                }
                // Content is wrapped in verticalScroll only when scrollable is true, and
                // rememberScrollState is called only inside that branch.
                content?.let {
                    VerticalSpacer(20.dp)
                    Column(
                        modifier = Modifier.then(
                            if (scrollable == true)
                                Modifier.verticalScroll(rememberScrollState())
                            else Modifier
                        )
                    ) {
                        it()
                    }
                }
            }
            VerticalSpacer(32.dp)
            // The caller's handler runs before the optional dismiss, so it still executes even
            // when the sheet then closes.
            val primaryClick: () -> Unit = {
                onPrimaryButtonClick()
                if (autoDismissOnPrimaryClick) onDismissRequest()
            }
            val secondaryClick: () -> Unit = {
                onSecondaryButtonClick()
                if (autoDismissOnSecondaryClick) onDismissRequest()
            }

            SheetButtons(
                primaryText = primaryButtonText,
                secondaryText = secondaryButtonText,
                onPrimaryClick = primaryClick,
                onSecondaryClick = secondaryClick,
                primaryDisabled = primaryButtonDisabled,
                secondaryDisabled = secondaryButtonDisabled,
                notificationText = buttonNotificationText,
                horizontal = horizontalButtons
            )

            VerticalSpacer(16.dp)
            // This spacer reserves the navigation bar height at the bottom of the panel, because
            // contentWindowInsets is zeroed. When navigationBarsPadding is also true, the sheet
            // modifier adds that inset a second time outside the panel.
            Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
        }
        // The snackbar host is emitted after the panel Column inside the sheet content, not inside
        // the rounded background.
        snackBarHost?.invoke()
    }
}

/**
 * Draws the title row with an optional close button that reports taps through onCloseClick. It
 * returns with nothing drawn only when the title is null or blank and the close icon is off. A
 * blank, non-null title with the icon on still emits an empty Text.
 */
@Composable
fun SheetHeader(
    title: String?,
    showCloseIcon: Boolean,
    onCloseClick: () -> Unit
) {
    if (title.isNullOrBlank() && !showCloseIcon) return

    VerticalSpacer(20.dp)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When title is null there is no weighted Text, so with Arrangement.Start the close icon
        // sits right after this 20dp start spacer instead of at the end.
        HorizontalSpacer(20.dp)
        title?.let {
            Text(
                text = it,
                modifier = Modifier.weight(1f),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.titleLg
            )
        }

        if (showCloseIcon) {
            // The button is fixed at 32dp and the icon has no content description.
            IconButton(onClick = onCloseClick, modifier = Modifier.size(32.dp)) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
        HorizontalSpacer(16.dp)
    }
}


/**
 * Lays out the primary button, an optional secondary button and an optional notification banner
 * above them. Every child sits inside the primaryText check, so a secondaryText with no
 * primaryText yields an empty Column.
 */
@Composable
fun SheetButtons(
    primaryText: String?,
    secondaryText: String?,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    modifier: Modifier = Modifier,
    primaryDisabled: Boolean = false,
    secondaryDisabled: Boolean = false,
    notificationText: String? = null,
    horizontal: Boolean? = false

) {
    if (primaryText == null && secondaryText == null) return

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (primaryText != null) {
            // The 16dp offset moves the drawing down without changing layout and matches the 16dp
            // bottom padding. The banner's drawn bottom edge therefore lands where the buttons
            // start, and only its top corners are rounded.
            notificationText?.let { text ->
                Column(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .offset(y = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    MFoodNotification(
                        text = text,
                        icon = R.drawable.ic_info,
                        backgroundColor = MFoodTheme.colors.contentPrimary,
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                }
            }

            // In the row layout the secondary button sits on the left and the primary on the
            // right. Both weigh 1f, so they split the width left after the 8dp gap equally.
            // Without a secondary button the primary fills the row.
            if (horizontal == true) {
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    if (secondaryText != null) {
                        MFoodButtonSecondary(
                            text = secondaryText,
                            onClick = onSecondaryClick,
                            modifier = Modifier.weight(1f),
                            enabled = !secondaryDisabled
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    MFoodButton(
                        text = primaryText,
                        onClick = onPrimaryClick,
                        modifier = Modifier.weight(1f),
                        enabled = !primaryDisabled
                    )
                }

            } else {
                // In the stacked layout the primary button comes first, and the secondary follows
                // 8dp below it when present.
                MFoodButton(
                    text = primaryText,
                    onClick = onPrimaryClick,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    enabled = !primaryDisabled
                )

                if (secondaryText != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    MFoodButtonSecondary(
                        text = secondaryText,
                        onClick = onSecondaryClick,
                        modifier = Modifier.padding(horizontal = 20.dp),
                        enabled = !secondaryDisabled
                    )
                }
            }
        }
    }
}


/**
 * The preview composes only the theme wrapper with an empty body, so it shows no sheet.
 */
@Preview
@Composable
private fun MFoodBottomSheetPreview() {
    MFoodTheme {
    }
}
