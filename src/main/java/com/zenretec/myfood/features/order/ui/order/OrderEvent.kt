/*
 * Defines a closed set of three order-screen outcomes, so an exhaustive when over OrderEvent needs
 * no else branch.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

sealed interface OrderEvent {
    data object MoveEarlyError : OrderEvent
    data class MoveEarlySuccess(val formattedDate: String) : OrderEvent
    data class RepeatOrder(val initialDataModel: CheckoutInitialDataModel) : OrderEvent
}
