/*
 * Holds a fixed composable lambda that renders OrderStatusChip for the Active status state only.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.runtime.Composable
import com.zenretec.myfood.features.order.ui.order.OrderStatusState

internal val lambda_450572987: @Composable () -> Unit =
        {
            OrderStatusChip(OrderStatusState.Active)
        }
