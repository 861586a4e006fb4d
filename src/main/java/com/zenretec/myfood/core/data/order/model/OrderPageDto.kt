/*
 * One page of orders plus paging counters, decoded by kotlinx.serialization.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderPageDto(
    val items: List<OrderDto>,
    val page: Int,
    val total: Int,
    val perPage: Int
)
