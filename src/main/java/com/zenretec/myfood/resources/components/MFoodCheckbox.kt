/*
 * Draws a checkbox whose checked state is owned by the caller: a click only reports the inverted
 * value through onCheckedChange, and the box changes once the caller passes the new checked value
 * back in. One transition keyed on checked drives both the background color and the checkmark
 * opacity over 200 ms, so the two animations stay in step. A preview shows the checked state
 * inside MFoodTheme.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = MFoodTheme.size.size20,
    borderWidth: Dp = MFoodTheme.size.size2,
    shape: Shape = RoundedCornerShape(MFoodTheme.radius.radius4),
    checkedColor: Color = MFoodTheme.colors.contentBrand,
    uncheckedColor: Color = MFoodTheme.colors.bgBase,
    borderColor: Color = MFoodTheme.colors.elemPrimary,
    checkmarkColor: Color = MFoodTheme.colors.elemSecondary,
    enabled: Boolean = true
) {
    // Both animated values below read from this one transition, so a change in checked starts them
    // together.
    val transition = updateTransition(targetState = checked, label = "checkbox_transition")

    val backgroundColor by transition.animateColor(
        transitionSpec = { tween(200) },
        label = "background_color"
    ) { isChecked -> if (isChecked) checkedColor else uncheckedColor }

    // The check icon is always composed and only fades, so the box layout stays the same in both
    // states.
    val checkmarkAlpha by transition.animateFloat(
        transitionSpec = { tween(200) },
        label = "checkmark_alpha"
    ) { isChecked -> if (isChecked) 1f else 0f }

    // Clipping before background and clickable keeps the fill and the press ripple inside shape.
    // The border width reads checked directly rather than the transition, so it disappears at once
    // while the fill is still animating.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(backgroundColor)
            .border(
                width = if (!checked) borderWidth else 0.dp,
                color = borderColor,
                shape = shape
            )
            .clickable(
                enabled = enabled,
                onClick = {
                    onCheckedChange(!checked)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon is 60% of size, so a 20.dp box gets a 12.dp check.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "Checkmark",
            modifier = Modifier.size(size * 0.6f),
            tint = checkmarkColor.copy(alpha = checkmarkAlpha)
        )
    }
}

@Preview(device = "id:pixel_9", showBackground = true)
@Composable
private fun Preview() {
    MFoodTheme {
        MFoodCheckBox(
            checked = true,
            onCheckedChange = { }
        )
    }
}
