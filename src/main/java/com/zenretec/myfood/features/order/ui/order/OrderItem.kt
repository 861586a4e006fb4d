/*
 * Holds the display data for one order as an immutable value, with defaults so callers can omit
 * the repeat, early-start and progress fields.
 */
package com.zenretec.myfood.features.order.ui.order

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * deliveryProgressSegments uses a PersistentList, so it cannot change after construction, whereas
 * dishes and startEarlyAvailableDates are read-only List views.
 */
data class OrderItem(
    val repeatAvailable: Boolean = false,
    val programName: String,
    val orderStatus: OrderStatusState,
    val createdDate: String,
    val orderId: Int,
    val programId: Int,
    val price: Int,
    val priceId: Int,
    val daysLeft: Int,
    val regionId: Int,
    val deliveriesTotal: Int,
    val deliveriesLeft: Int,
    val firstDeliveryDate: String,
    val lastDeliveryDate: String,
    val dishes: List<String>,
    val deliveryProgressSegments: PersistentList<Pair<String, Int>> = persistentListOf(),
    val canStartEarly: Boolean = false,
    val firstDeliveryDateRaw: String = "",
    val actualPriceId: Int = 0,
    val startEarlyAvailableDates: List<String> = emptyList(),
)
