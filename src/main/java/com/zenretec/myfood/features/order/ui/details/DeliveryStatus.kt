/*
 * Closed set of three singleton delivery states, so a `when` over them can be exhaustive.
 */
package com.zenretec.myfood.features.order.ui.details

sealed interface DeliveryStatus {
    data object Completed : DeliveryStatus
    data object Nearest : DeliveryStatus
    data object Upcoming : DeliveryStatus
}
