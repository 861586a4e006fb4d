/*
 * Draws a rounded card with an outer fill behind a clipped, padded inner fill that holds the
 * caller's content; null colors fall back to theme colors.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun RoundedRectangleBlock(
    modifier: Modifier? = Modifier,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    contentModifier: Modifier? = Modifier,
    content: @Composable () -> Unit,
) {
    // The outer background is painted before the clip, so the corners show backgroundColor. The
    // caller's modifier sits between the two fills, and contentModifier comes after the 20dp
    // padding, so it acts on the inner area.
    Box(
        modifier = Modifier
            .background(backgroundColor ?: MFoodTheme.colors.bgSecondary)
            .then(modifier ?: Modifier)
            .clip(shape = RoundedCornerShape(24.dp, 24.dp, 24.dp, 24.dp))
            .background(contentColor ?: MFoodTheme.colors.contentPrimaryInv)
            .padding(20.dp)
            .then(contentModifier ?: Modifier),
    ) {
        content()
    }
}


@Preview
@Composable
private fun Preview() {
    // The theme wrapper supplies MFoodTheme.colors, which the default null colors fall back to.
    MFoodTheme() {
        RoundedRectangleBlock() {
            Text(
                text = "Sample text",
            )
        }
    }
}
