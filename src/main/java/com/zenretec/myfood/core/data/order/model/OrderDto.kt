/*
 * Holds one order as a serializable record, with its deliveries nested as a DeliveriesDto value.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

/**
 * Property names serve as serialized keys, and created is kept as an unparsed String.
 */
@Serializable
data class OrderDto(
    val id: Int,
    val programId: Int,
    val priceId: Int,
    val statusId: Int,
    val created: String,
    val regionId: Int,
    val amount: Int,
    val paymentTypeId: Int,
    val deliveries: DeliveriesDto
)
