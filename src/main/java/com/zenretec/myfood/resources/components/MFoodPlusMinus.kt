/*
 * Draws a fixed 185 by 56 dp rounded bar in the brand colour, with a white label between an
 * optional minus button and an optional plus button. The caller owns the shown text and decides
 * when each button appears. Taps are only forwarded to the given callbacks, so any count change
 * must happen in the caller. The minus slot, the label and the plus slot each get an equal weight,
 * so each takes a third of the width.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodPlusMinus(
    text: String,
    showMinus: Boolean,
    showPlus: Boolean,
    onMinusClick: () -> Unit,
    onPlusClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .size(width = 185.dp, height = 56.dp)
            .clip(shape = RoundedCornerShape(12.dp))
            .background(color = MFoodTheme.colors.bgBrand),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The slot stays in the row even when showMinus is false, so the label keeps its centre
        // third instead of sliding left. At 185 dp wide, each third is about 61.7 dp, and the 56
        // dp button sits at the slot's start.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            if (showMinus)
                PlusMinusButton(
                    iconResId = R.drawable.ic_minus,
                    onClick = onMinusClick,
                )
        }

        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = MFoodTheme.colors.lineWhite,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.labelLg,
        )

        // The plus slot mirrors the minus slot, so hiding either button never shifts the label.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            if (showPlus)
                PlusMinusButton(
                    iconResId = R.drawable.ic_plus_rounded,
                    onClick = onPlusClick,
                )
        }
    }
}

@Composable
private fun PlusMinusButton(
    iconResId: Int,
    onClick: () -> Unit,
) {
    // The 56 dp tap area is larger than the 24 dp icon it holds. Passing a null indication gives
    // no ripple on press. The interaction source is remembered, so the same one is kept across
    // recompositions.
    Box(
        modifier = Modifier
            .size(56.dp)
            .clickable(
                remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MFoodTheme.colors.lineWhite,
        )
    }
}


@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The component reads its colours and typography from MFoodTheme, so the preview has to be
    // wrapped in it.
    MFoodTheme {
        MFoodPlusMinus(
            text = "6",
            showMinus = true,
            showPlus = true,
            onPlusClick = {},
            onMinusClick = {}
        )
    }
}
