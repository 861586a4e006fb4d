/*
 * Maps each domain OrderStatus to the OrderStatusState of the same name, one to one.
 */
@file:JvmName("OrderStateKt")

package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.order.model.OrderStatus

fun OrderStatus.toUi(): OrderStatusState =
    when (this) {
        OrderStatus.NotProcessed -> OrderStatusState.NotProcessed
        OrderStatus.Active -> OrderStatusState.Active
        OrderStatus.Suspended -> OrderStatusState.Suspended
        OrderStatus.Completed -> OrderStatusState.Completed
        OrderStatus.Canceled -> OrderStatusState.Canceled
        OrderStatus.Processed -> OrderStatusState.Processed
        OrderStatus.ProcessedCPT -> OrderStatusState.ProcessedCPT
        OrderStatus.Return -> OrderStatusState.Return
    }
