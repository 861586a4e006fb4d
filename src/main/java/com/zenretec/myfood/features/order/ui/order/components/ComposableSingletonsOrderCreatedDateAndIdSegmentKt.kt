/*
 * Holds a fixed composable lambda rendering OrderCreatedDateAndIdSegment with a sample
 * creation-time string and a numeric order id.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.runtime.Composable

internal val lambda_1186703906: @Composable () -> Unit =
        {
            OrderCreatedDateAndIdSegment(
                orderCreatedTime = "2025-11-22 00:00:00",
                orderId = 123456,
            )
        }
