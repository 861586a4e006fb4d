/*
 * Order record that links program, price, region and payment type by integer id, with amount as an
 * Int.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderDomain(
    val id: Int,
    val programId: Int,
    val priceId: Int,
    val status: OrderStatus,
    val created: String,
    val regionId: Int,
    val amount: Int,
    val paymentTypeId: Int,
    val deliveries: DeliveriesDomain
)
