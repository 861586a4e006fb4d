/*
 * Draws a fixed-size, clipped box with a background and a centered icon, and makes it a click
 * target. Each unset styling parameter falls back to an MFoodTheme value, and the ripple
 * indication is built from the resolved ripple color and the theme radius.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodIconButton(
    modifier: Modifier = Modifier, onClick: () -> Unit, icon: Int, contentDescription: String, iconColor: Color? = null, size: Dp? = null, shape: Shape? = null, rippleColor: Color? = null, backgroundColor: Color? = null, noRipple: Boolean? = false
) {
    val rippleRadius = MFoodTheme.radius.radius32
    val rippleColors = rippleColor ?: MFoodTheme.colors.bgBrand
    // Keyed on the color and radius, so later changes to rippleColor or the theme radius rebuild
    // it.
    val ripple = remember(rippleColors, rippleRadius) { UnboundedRippleIndication(rippleColors, rippleRadius) }
    val s = size ?: MFoodTheme.size.size56
    val shapes = shape ?: CircleShape
    // The default background is the theme's bgBase color at 24% alpha.
    val bg = backgroundColor ?: MFoodTheme.colors.bgBase.copy(0.24f)

    // Modifiers apply in order, so clip comes before background and clickable and both the fill
    // and the ripple are drawn inside the shape; only noRipple == true removes the ripple, while
    // null or false keeps it.
    Box(modifier = modifier.size(s).clip(shapes).background(bg).clickable(interactionSource = remember { MutableInteractionSource() }, indication = if (noRipple == true) null else ripple, onClick = onClick), contentAlignment = Alignment.Center) {
        // The icon stays at size24 whatever the button size, for example 24 inside the default
        // size56 box.
        Icon(painter = painterResource(icon), contentDescription = contentDescription, modifier = Modifier.size(MFoodTheme.size.size24), tint = iconColor ?: MFoodTheme.colors.contentPrimaryInv)
    }
}
