/*
 * Holds two fixed composable lambdas for the active order card. One is a row-scoped label showing
 * the localized about-order string. The other is a sample ActiveOrderCard built from a hard-coded
 * OrderItem with no-op callbacks. Both are top-level values, so each is created once and reused
 * wherever it is referenced.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.order.OrderItem
import com.zenretec.myfood.features.order.ui.order.OrderStatusState
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The RowScope receiver means this can only run inside a row-scoped content slot, and the label's
 * text, typography and colour follow the current locale and theme.
 */
internal val lambda_1630542488: @Composable (RowScope.() -> Unit) = { -> Text(
    text = stringResource(R.string.order_button_about_order),
    style = MFoodTheme.typography.labelMd,
    color = MFoodTheme.colors.contentPrimary
) }

/**
 * Most OrderItem arguments are positional, so reordering OrderItem's parameters would silently
 * shift these sample values; remember keeps one no-op callback instance across recompositions.
 */
internal val lambda_946942319: @Composable () -> Unit =
        {
            ActiveOrderCard(
                order = OrderItem(
                    false,
                    "Просто",
                    OrderStatusState.Suspended,
                    "2024-02-02 14:03:04",
                    123457,
                    0,
                    13490,
                    0,
                    2,
                    2,
                    10,
                    2,
                    "15 марта",
                    "10 апреля",
                    listOf(""),
                    isProlongable = true,
                    prolongDate = "2025-03-15"
                ),
                onOrderClick = remember { {} },
                onOpenChatClick = remember { {} },
            )
        }
