/*
 * Compose click modifier that shows a ripple tinted with the theme's bgDisabledAlpha color.
 */
package com.zenretec.myfood.core.extensions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun Modifier.mfoodClickable(onClick: () -> Unit): Modifier {
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = ripple(color = MFoodTheme.colors.bgDisabledAlpha),
        onClick = onClick
    )
}
