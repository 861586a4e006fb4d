/*
 * Holds one fixed composable lambda that renders CompletedOrderCard with a hard-coded sample
 * OrderItem, no-op callbacks and actions switched off.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenretec.myfood.features.order.ui.order.OrderItem
import com.zenretec.myfood.features.order.ui.order.OrderStatusState

/**
 * Here onOpenChatClick takes four Int arguments and ignores them all, and the OrderItem values are
 * positional, so they depend on its declared parameter order.
 */
internal val lambda_95467436: @Composable () -> Unit =
        {
            CompletedOrderCard(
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
                    "2025-03-15",
                    "2025-04-10",
                    listOf("")
                ),
                onOrderClick = remember { {} },
                onOpenChatClick = remember { { _: Int, _: Int, _: Int, _: Int -> } },
                isActionsAvailable = false
            )
        }
