/*
 * Carries one delivery for the my-orders screens as a plain value: status flags, its id, the
 * current date's menu, delivery intervals, dates and address.
 */
package com.zenretec.myfood.features.myOrders.domain.model

import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import kotlinx.collections.immutable.PersistentList

data class MyDeliveriesDeliveryDomain(
    val isCompleted: Boolean,
    val isPaused: Boolean,
    val isToday: Boolean,
    val isNearest: Boolean,
    val deliveryId: Int,
    val menuOnCurrentDate: List<MyCurrentOrderMenuToday>?,
    val deliveryTimeInterval: String,
    val intervalsDeliveryList: PersistentList<String>,
    val expressIntervalsDeliveryList: PersistentList<String>,
    val rawDate: String,
    val uiDate: String,
    val lengthInDays: Int,
    val addressPlace: String,
    val address: OrderAddressDomain
)
