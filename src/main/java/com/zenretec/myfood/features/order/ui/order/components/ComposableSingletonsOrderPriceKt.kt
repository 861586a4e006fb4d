/*
 * Holds a fixed composable lambda rendering OrderPrice with one sample integer price.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.runtime.Composable

internal val lambda_1950516692: @Composable () -> Unit =
        {
            OrderPrice(
                price = 13745
            )
        }
