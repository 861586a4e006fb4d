/*
 * Tracks an order's delivery progress as total and remaining counts of days and deliveries.
 */
package com.zenretec.myfood.core.domain.order.model

data class DeliveriesDomain(
    val daysLeft: Int,
    val daysTotal: Int,
    val firstDelivery: String,
    val lastDelivery: String,
    val countTotal: Int,
    val countLeft: Int
)
