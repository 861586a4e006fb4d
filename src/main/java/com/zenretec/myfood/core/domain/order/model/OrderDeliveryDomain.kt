/*
 * One delivery: completion flag, date and time interval as plain strings, two interval string
 * lists, length and a nested address.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderDeliveryDomain(
    val id: Int,
    val isCompleted: Boolean,
    val date: String,
    val timeInterval: String,
    val intervalsDeliveryList: List<String>,
    val expressIntervalsDeliveryList: List<String>,
    val length: Int,
    val address: OrderAddressDomain
)
