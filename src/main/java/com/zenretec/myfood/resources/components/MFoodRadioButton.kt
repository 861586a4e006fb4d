/*
 * Draws a labelled radio button in Compose: a filled circle whose selected state shows as a dot
 * that grows from zero, plus a single-line label and an optional second line. Both the whole row
 * and the circle itself take clicks. The row shows no indication, while the circle has an
 * unbounded ripple and radio-button semantics, and both call the same onClick. Colours come from
 * the theme through two helpers that animate only while enabled and switch at once otherwise. The
 * caller holds the selection state; the component only reflects `selected` and reports clicks.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodRadioButton(
    selected: Boolean,
    text: String,
    secondaryText: String = "",
    onClick: (() -> Unit),
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
) {

    // The outer dot radius animates over 100 ms to half of 22 dp (11 dp) when selected, and back
    // to 0 dp when deselected.
    val dotRadius = animateDpAsState(
        targetValue = if (selected) RADIO_BUTTON_DOT_SIZE.dp / 2 else 0.dp,
        animationSpec = tween(RADIO_ANIMATION_DURATION),
        label = "DotRadius",
    )

    // The inner dot grows to 5 dp (half of 10 dp) and is drawn over the outer dot in the secondary
    // colour, leaving a 6 dp band of the radio colour around it.
    val innerDotRadius = animateDpAsState(
        targetValue = if (selected) RADIO_BUTTON_INNER_DOT_SIZE.dp / 2 else 0.dp,
        animationSpec = tween(RADIO_ANIMATION_DURATION),
        label = "InnerDotRadius",
    )

    val radioColor = radioColor(enabled, selected)
    val secondaryColor = rememberSecondaryColor(enabled)

    // When no source is passed, a remembered one is created just for the row. The circle below
    // receives the caller's value as given, which may be null.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource ?: remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = onClick,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // requiredSize keeps the circle at 22 dp whatever constraints arrive, and wrapContentSize
        // centres it in a larger slot. The 20 dp unbounded ripple reaches past the 11 dp circle.
        Canvas(
            modifier = Modifier
                .selectable(
                    selected = selected,
                    interactionSource = interactionSource,
                    indication = ripple(
                        bounded = false,
                        radius = 40.dp / 2,
                    ),
                    enabled = enabled,
                    role = Role.RadioButton,
                    onClick = onClick,
                )
                .wrapContentSize(Alignment.Center)
                .requiredSize(RADIO_BUTTON_DOT_SIZE.dp)
        ) {
            // The 11 dp base circle is drawn in every state at the full 22 dp diameter.
            val borderRadius = 11.dp
            drawCircle(
                color = radioColor.value,
                radius = borderRadius.toPx(),
                style = Fill,
            )

            // Once deselection finishes and the radius reaches 0 dp, both dot layers are skipped.
            if (dotRadius.value > 0.dp) {
                drawCircle(
                    color = radioColor.value,
                    radius = dotRadius.value.toPx(),
                    style = Fill,
                )
                drawCircle(
                    color = secondaryColor.value,
                    radius = innerDotRadius.value.toPx(),
                    style = Fill,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                text = text,
                style = MFoodTheme.typography.labelLg,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                color = MFoodTheme.colors.contentPrimary,
            )
            // With the default empty string, the second line and its 4 dp top padding are left
            // out.
            if (secondaryText.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = secondaryText,
                    style = MFoodTheme.typography.bodySm,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    color = MFoodTheme.colors.contentTertiary,
                )
            }
        }
    }
}

@Composable
fun radioColor(
    enabled: Boolean,
    selected: Boolean,
): State<Color> {
    // Each of the four enabled/selected pairs maps to its own theme colour; the else branch covers
    // disabled and unselected.
    val targetValue = when {
        enabled && selected -> MFoodTheme.colors.bgBrand
        enabled && !selected -> MFoodTheme.colors.elemPrimary
        !enabled && selected -> MFoodTheme.colors.elemBrandDisabled
        else -> MFoodTheme.colors.elemPrimaryDisabled
    }

    // When disabled, the colour is wrapped in rememberUpdatedState, so it changes without
    // animation and the return type stays State<Color>.
    return if (enabled)
        animateColorAsState(targetValue = targetValue, animationSpec = tween(RADIO_ANIMATION_DURATION))
    else
        rememberUpdatedState(newValue = targetValue)
}

@Composable
private fun rememberSecondaryColor(
    enabled: Boolean,
): State<Color> {
    // Only enabled state matters here; selection never changes the inner dot colour.
    val targetValue = when {
        enabled -> MFoodTheme.colors.elemSecondary
        else -> MFoodTheme.colors.elemSecondaryDisabled
    }

    return if (enabled)
        animateColorAsState(
            targetValue = targetValue,
            animationSpec = tween(RADIO_ANIMATION_DURATION),
            label = "RadioSecondaryColor",
        )
    else
        rememberUpdatedState(newValue = targetValue)
}

/**
 * Sizes are in dp and the duration is in milliseconds for tween.
 */
private const val RADIO_BUTTON_DOT_SIZE = 22
private const val RADIO_BUTTON_INNER_DOT_SIZE = 10
private const val RADIO_ANIMATION_DURATION = 100

/**
 * Preview of the enabled, unselected state with both lines of text.
 */
@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        MFoodRadioButton(
            selected = false,
            enabled = true,
            text = "Regular Label",
            secondaryText = "Secondary text goes here",
            onClick = {},
        )
    }
}
