/*
 * Carries one serializable page of order deliveries with its paging counters.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderDeliveriesDto(
    val items: List<OrderDeliveryDto>,
    val page: Int,
    val total: Int,
    val perPage: Int
)
