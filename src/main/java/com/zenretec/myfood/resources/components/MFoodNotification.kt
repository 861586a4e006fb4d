/*
 * Draws a full-width notification banner with an icon and a line of text on a rounded, colored
 * background. Every styling parameter is nullable, and a null takes the matching color, shape or
 * default from MFoodTheme at the point of use. A preview function below wraps MFoodTheme for
 * design tooling.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewDynamicColors
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodNotification(
    text: String,
    @DrawableRes icon: Int,
    iconTint: Color? = null,
    shape: Shape? = null,
    backgroundColor: Color? = null,
    textColor: Color? = null,
    modifier: Modifier? = null
) {
    // Modifier order matters here: the background is painted first, so the 8 dp padding sits
    // inside the colored shape. The caller's modifier is applied last, so it acts on the padded,
    // full-width area.
    Box(
        modifier = Modifier
            .background(
                color = backgroundColor ?: MFoodTheme.colors.bgNotification,
                shape = shape ?: RoundedCornerShape(16.dp)
            )
            .padding(8.dp)
            .fillMaxWidth()
            .then(modifier ?: Modifier),

        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon always takes the theme's size24. Its default tint is the inverse primary
            // content color, while the text defaults to the plain primary one.
            Icon(
                painter = painterResource(icon),
                contentDescription = "",
                modifier = Modifier.size(MFoodTheme.size.size24),
                tint = iconTint ?: MFoodTheme.colors.contentPrimaryInv
            )

            // Horizontal padding spaces the text from the icon and also leaves 8 dp after the
            // text.
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 8.dp),
                color = textColor ?: MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelSm
            )
        }
    }
}

/**
 * Tooling renders this under dynamic-color and font-scale preview variants.
 */
@PreviewDynamicColors
@PreviewFontScale
@Composable
fun PreviewCoreModalBottomSheet() {
    MFoodTheme {

    }
}
