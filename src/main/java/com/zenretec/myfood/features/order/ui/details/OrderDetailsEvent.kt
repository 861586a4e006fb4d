/*
 * Sealed set of order-details events, so a `when` over it must cover all eight cases: four carry
 * data and four are payload-free singletons.
 */
package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

sealed interface OrderDetailsEvent {
    data class RepeatOrder(val initialDataModel: CheckoutInitialDataModel) : OrderDetailsEvent
    data class MoveEarlySuccess(val formattedDate: String) : OrderDetailsEvent
    data object MoveEarlyError : OrderDetailsEvent
    data object FoodProgramChangeSuccess : OrderDetailsEvent
    /**
     * This event carries the same model type as RepeatOrder but is a separate case, so handlers
     * can tell the two apart.
     */
    data class NavigateToCheckout(val data: CheckoutInitialDataModel) : OrderDetailsEvent
    data class ShowSnackbar(val message: String) : OrderDetailsEvent
    data object FreezeDeliverySuccess : OrderDetailsEvent
    data object UnfreezeDeliverySuccess : OrderDetailsEvent
}
