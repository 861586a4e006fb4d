/*
 * Holds a fixed composable lambda rendering CopyButton for a sample id string in the theme's
 * tertiary content colour.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.runtime.Composable
import com.zenretec.myfood.resources.themes.MFoodTheme

internal val lambda_183440960: @Composable () -> Unit =
        {
            CopyButton("123457", color = MFoodTheme.colors.contentTertiary)
        }
