/*
 * Wraps a list of delivery entries, which may be empty.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderDeliveriesDomain(
    val deliveries: List<OrderDeliveryDomain>
)
