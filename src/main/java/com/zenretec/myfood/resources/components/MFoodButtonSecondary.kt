/*
 * Secondary button style: a thin wrapper that forwards every argument to MFoodButton and fixes
 * only the colors.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * [MFoodButton] on a neutral container with primary text.
 */
@Composable
fun MFoodButtonSecondary(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = MFoodTheme.typography.labelLg,
) {
    // Only textColor and containerColor are chosen here; the text, click handler, modifier,
    // enabled flag and style pass through unchanged.
    MFoodButton(
        text = text,
        textColor = MFoodTheme.colors.contentPrimary,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        containerColor = MFoodTheme.colors.bgTertiary,
        textStyle = textStyle,
    )
}
