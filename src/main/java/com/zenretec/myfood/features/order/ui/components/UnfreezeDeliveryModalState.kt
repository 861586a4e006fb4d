/*
 * Wraps one DeliveryState.Freeze value as the state handed to a modal.
 */
package com.zenretec.myfood.features.order.ui.components

import com.zenretec.myfood.features.order.ui.details.DeliveryState

data class UnfreezeDeliveryModalState(
    val item: DeliveryState.Freeze
)
