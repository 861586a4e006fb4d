package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

sealed interface OrderDetailsEvent {
    data class RepeatOrder(val initialDataModel: CheckoutInitialDataModel) : OrderDetailsEvent
    data class MoveEarlySuccess(val formattedDate: String) : OrderDetailsEvent
    /**
     * Carries no data, so every move-early failure shares this one object.
     */
    data object MoveEarlyError : OrderDetailsEvent
}
