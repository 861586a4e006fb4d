/*
 * Shows a program name wrapped in « » guillemets, using the same color and title style as
 * OrderPrice.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
internal fun OrderProgramName(
    name: String
) {
    Text(
        text = "«$name»",
        color = MFoodTheme.colors.contentPrimary,
        style = MFoodTheme.typography.titleMd
    )
}
