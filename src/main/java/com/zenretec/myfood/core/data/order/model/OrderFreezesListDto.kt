/*
 * Serializable page of order freeze items with page number, page size and total.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderFreezesListDto(
    val items: List<OrderFreezeDto>,
    val page: Int,
    val total: Int,
    val perPage: Int
)
