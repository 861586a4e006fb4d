/*
 * Shows themed snackbars that can be swiped away, on top of Material 3's SnackbarHostState. A
 * caller runs showMFoodSnackbar, which clears any current snackbar and queues an
 * MFoodSnackbarVisuals. MFoodSnackbar hosts that state and draws each entry with
 * SwipeableSnackbar, at the top or bottom. Swiping or tapping the action ends the entry through
 * its SnackbarData, which resumes the suspended showSnackbar call with a result. The caller and
 * the host must share the same SnackbarHostState, or queued snackbars are never drawn.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.resources.themes.tokens.PrimitiveTokens

@Composable
fun rememberSnackbarHostState(): SnackbarHostState {
    // remember keeps one SnackbarHostState across recompositions; a fresh instance on each
    // recomposition would lose the snackbar being shown.
    return remember { SnackbarHostState() }
}

@Composable
fun MFoodSnackbar(
    snackbarHostState: SnackbarHostState,
    paddings: PaddingValues,
    modifier: Modifier = Modifier,
    position: MFoodSnackbarPosition = MFoodSnackbarPosition.Bottom,
) {
    val alignment = when (position) {
        MFoodSnackbarPosition.Top -> Alignment.TopCenter
        MFoodSnackbarPosition.Bottom -> Alignment.BottomCenter
    }

    // Only Top fills the available space, so TopCenter has room to push the snackbar up. For
    // Bottom the Box keeps the size the caller's modifier gives it.
    Box(
        modifier = modifier
            .then(
                if (alignment == Alignment.TopCenter) Modifier.fillMaxSize()
                else Modifier
            )
            .padding(paddings),
        contentAlignment = alignment
    ) {
        // Snackbars whose visuals are not MFoodSnackbarVisuals, such as those from a plain
        // showSnackbar(message), still render: they fall back to Success with no action.
        SnackbarHost(hostState = snackbarHostState) { data ->
            val visuals = data.visuals as? MFoodSnackbarVisuals
                ?: MFoodSnackbarVisuals(data.visuals.message, MFoodSnackbarType.Success, null, data.visuals.duration, false, null, null)

            SwipeableSnackbar(
                message = visuals.message,
                type = visuals.type,
                actionLabel = visuals.actionLabel,
                // The action also ends the snackbar (ActionPerformed), so its onDismiss does not run later.
                onActionClick = visuals.onActionClick?.let { action -> { action(); data.performAction() } },
                onDismiss = { data.dismiss() }
            )
        }
    }
}

/**
 * Suspends until the snackbar ends, so any onDismiss runs on the caller's coroutine after the
 * snackbar is gone.
 */
internal suspend fun SnackbarHostState.showMFoodSnackbar(
    message: String,
    type: MFoodSnackbarType,
    actionLabel: String? = null,
    // A snackbar with an action stays until it is dismissed
    duration: SnackbarDuration = if (actionLabel == null) SnackbarDuration.Short else SnackbarDuration.Indefinite,
    onActionClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // Dismissing the current snackbar lets the new one appear at once instead of waiting in the
    // queue. The replaced snackbar's own call returns Dismissed, so its onDismiss still runs.
    currentSnackbarData?.dismiss()

    val visuals = MFoodSnackbarVisuals(
        message = message,
        type = type,
        actionLabel = actionLabel,
        duration = duration,
        withDismissAction = onActionClick != null,
        onActionClick = onActionClick,
        onDismiss = onDismiss
    )

    // Returns ActionPerformed when the action is tapped. A swipe, a timeout on a timed duration,
    // or replacement by a later call returns Dismissed.
    val result = showSnackbar(visuals)
    // A tapped action yields ActionPerformed, so onDismiss is skipped for it. For example, an
    // Indefinite snackbar with "Undo" calls only onActionClick when tapped, but only onDismiss
    // when swiped.
    if (result == SnackbarResult.Dismissed && onDismiss != null) {
        onDismiss()
    }
}

@Composable
internal fun SwipeableSnackbar(
    message: String,
    type: MFoodSnackbarType,
    onDismiss: () -> Unit,
    onActionClick: (() -> Unit)? = null,
    actionLabel: String? = null
) {
    // A swipe that passes the threshold in either direction ends the snackbar through onDismiss.
    // Returning true lets the box finish the swipe-out animation.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { value ->
            when (value) {
                SwipeToDismissBoxValue.StartToEnd,
                SwipeToDismissBoxValue.EndToStart -> {
                    onDismiss()
                    true
                }
                else -> false
            }
        }
    )

    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = { },
        enableDismissFromStartToEnd = true,
        enableDismissFromEndToStart = true
    ) {
        // Error and ErrorInfo use a fixed primitive colour instead of a theme colour, so they look
        // the same in every theme. Success, Info and any other type use the inverse tertiary
        // background.
        val backgroundColor = when (type) {
            MFoodSnackbarType.Error, MFoodSnackbarType.ErrorInfo -> PrimitiveTokens.Purple600
            else -> MFoodTheme.colors.bgTertiaryInv
        }
        val textColor = MFoodTheme.colors.contentPrimaryInv
        val actionColor = MFoodTheme.colors.contentBrand

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp
                ),
            shape = RoundedCornerShape(12.dp),
            color = backgroundColor
        ) {
            Row(
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 16.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so screen readers skip the icon and read the message
                // text only.
                Icon(
                    painter = painterResource(type.iconRes),
                    contentDescription = null,
                    tint = textColor
                )

                Spacer(modifier = Modifier.width(12.dp))

                // weight(1f) gives the message all width the icon and action do not use. A long
                // message wraps before the action label instead of pushing it off the row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = message,
                    color = textColor,
                    style = MFoodTheme.typography.labelSm
                )

                // The action shows only when both a handler and a label are given. Either one
                // alone draws a snackbar with no action.
                if (onActionClick != null && actionLabel != null) {
                    Spacer(modifier = Modifier.width(8.dp))

                    // remember keeps the interaction source across recompositions, so ripple and
                    // press state stay tied to this label.
                    val interactionSource = remember { MutableInteractionSource() }
                    val indication = ripple()

                    // clip comes before clickable, so the ripple stays inside the rounded shape.
                    // padding comes after it, so the 4.dp around the label can also be tapped.
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                interactionSource = interactionSource,
                                indication = indication,
                                role = Role.Button,
                                onClick = { onActionClick() }
                            )
                            .padding(4.dp),
                        text = actionLabel,
                        color = actionColor,
                        style = MFoodTheme.typography.labelSm
                    )
                }
            }
        }
    }
}

/**
 * Shows Success, ErrorInfo, Error and Info with no action, which is enough to compare the icons
 * and the two background colours.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            SwipeableSnackbar(
                message = "Success action",
                type = MFoodSnackbarType.Success,
                onDismiss = { }
            )
            SwipeableSnackbar(
                message = "Error information action",
                type = MFoodSnackbarType.ErrorInfo,
                onDismiss = { }
            )
            SwipeableSnackbar(
                message = "Error action",
                type = MFoodSnackbarType.Error,
                onDismiss = { }
            )
            SwipeableSnackbar(
                message = "Info information action",
                type = MFoodSnackbarType.Info,
                onDismiss = { }
            )
        }
    }
}
