/*
 * Holds calendar state where firstDeliveryDateRaw is required. availableDates defaults to null,
 * which is kept apart from an empty list.
 */
package com.zenretec.myfood.features.order.ui.details

data class StartEarlyCalendarModalState(
    val firstDeliveryDateRaw: String,
    val availableDates: List<String>? = null,
)
