/*
 * Draws a themed, full-width button of fixed height, with a text label and an optional trailing
 * icon, taking its default colors, type style and size from MFoodTheme. A preview function sits at
 * the end of the file.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodButton(
    text: String,
    textColor: Color = MFoodTheme.colors.bgBase,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    cornerRadius: Dp = 16.dp,
    containerColor: Color = MFoodTheme.colors.bgBrand,
    colors: ButtonColors? = null,
    textStyle: TextStyle = MFoodTheme.typography.labelLg,
    @DrawableRes icon: Int? = null,
) {
    // The caller's modifier comes first in the chain, and full width and the theme's size56 height
    // are appended after it. A non-null colors argument replaces the whole default color set, so
    // containerColor is then ignored.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(MFoodTheme.size.size56),
        enabled = enabled,
        shape = RoundedCornerShape(cornerRadius),
        colors = colors ?: ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = MFoodTheme.colors.contentPrimaryInv,
            disabledContainerColor = MFoodTheme.colors.bgDisabled,
            disabledContentColor = MFoodTheme.colors.contentDisabled
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label sets its color itself, so the button's contentColor does not reach it.
            // When disabled, the label always uses contentDisabled, whatever textColor is.
            Text(
                text = text,
                color = if (enabled) textColor else MFoodTheme.colors.contentDisabled,
                style = textStyle
            )
            // The icon sets no color, so it takes its tint from the button's content color. That
            // is contentPrimaryInv when enabled and disabledContentColor otherwise.
            if (icon != null) {
                Icon(painter = painterResource(icon), contentDescription = "",
                    modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * Preview
 * */
@Preview
@Composable
private fun Preview() {
    // The theme block is empty, so the preview draws no button.
    MFoodTheme {

    }
}
