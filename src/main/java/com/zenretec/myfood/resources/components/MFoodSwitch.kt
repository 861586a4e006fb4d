/*
 * Draws a custom on/off switch as two stacked boxes: a clipped track whose background color
 * springs between the checked and unchecked colors, and a circular thumb whose horizontal pixel
 * offset springs between the left padding and the right-padded end. The caller owns the checked
 * state. Taps go through toggleable, which passes the requested new value to onCheckedChange and
 * draws a bounded ripple, so the switch moves only once the caller passes back the updated checked
 * value.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Remembered so the same interaction source, and the ripple state tied to it, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val trackColor by animateColorAsState(
        targetValue = if (checked) {
            MFoodSwitchDefaults.CheckedTrackColor
        } else {
            MFoodSwitchDefaults.UncheckedTrackColor
        },
        animationSpec = spring(),
    )
    val density = LocalDensity.current
    val thumbPadding = MFoodSwitchDefaults.ThumbPadding
    // Thumb x position when checked: right edge of the track minus the padding
    val thumbOffsetDp = (MFoodSwitchDefaults.TrackWidth - MFoodSwitchDefaults.ThumbSize - MFoodSwitchDefaults.ThumbPadding)
    // The target is converted to whole pixels with the current density because offset takes an
    // IntOffset; for example, 20dp at density 2.0 becomes 40px.
    val thumbOffsetPx by animateIntAsState(
        targetValue = with(density) {
            if (checked) {
                thumbOffsetDp.roundToPx()
            } else {
                thumbPadding.roundToPx()
            }
        },
        animationSpec = spring(),
    )

    Box(
        modifier = modifier
            .size(MFoodSwitchDefaults.TrackWidth, MFoodSwitchDefaults.TrackHeight)
            .clip(MFoodSwitchDefaults.Shape)
            .background(trackColor)
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            ),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .offset { IntOffset(thumbOffsetPx, 0) }
                .size(MFoodSwitchDefaults.ThumbSize)
                .clip(CircleShape)
                .background(MFoodSwitchDefaults.ThumbColor),
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // Holds checked locally so that tapping the interactive preview flips the switch.
        var checked by remember { mutableStateOf(true) }
        MFoodSwitch(checked = checked, onCheckedChange = { checked = it })
    }
}
