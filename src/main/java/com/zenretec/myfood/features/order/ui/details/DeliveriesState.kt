/*
 * Groups delivery states into completed and current lists, both empty by default.
 */
package com.zenretec.myfood.features.order.ui.details

data class DeliveriesState(
    val completed: List<DeliveryState> = emptyList(),
    val current: List<DeliveryState> = emptyList(),
)
