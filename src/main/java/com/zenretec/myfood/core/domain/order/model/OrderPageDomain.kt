/*
 * Holds one page of orders with its page number, total and page size.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderPageDomain(
    val items: List<OrderDomain>,
    val page: Int,
    val total: Int,
    val perPage: Int,
)
