/*
 * Serializable delivery summary: total and remaining days and deliveries, plus first and last
 * delivery dates as strings.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class DeliveriesDto(
    val daysLeft: Int,
    val daysTotal: Int,
    val firstDelivery: String,
    val lastDelivery: String,
    val countTotal: Int,
    val countLeft: Int,
)
