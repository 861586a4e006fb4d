/*
 * Renders an order's integer price as title text in the theme's primary content color, formatted
 * by formatWithSpaces and followed by the ruble sign.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.core.extensions.formatWithSpaces
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
internal fun OrderPrice(
    price: Int
) {
    Text(
        text = "${price.formatWithSpaces()}₽",
        color = MFoodTheme.colors.contentPrimary,
        style = MFoodTheme.typography.titleMd
    )
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        // Sample amount for the preview only; it shows the formatted price with the ₽ suffix
        // inside the app theme.
        OrderPrice(price = 1500)
    }
}
