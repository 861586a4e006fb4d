/*
 * Holds one order's details for kotlinx.serialization, with nested deliveries data and an optional
 * dolyami block.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

/**
 * Because dolyami defaults to null, decoding still succeeds when input omits that field.
 */
@Serializable
data class OrderDetailsDto(
    val id: Int,
    val programId: Int,
    val priceId: Int,
    val paymentTypeId: Int,
    val regionId: Int,
    val created: String,
    val statusId: Int,
    val amount: Int,
    val deliveries: DeliveriesDto,
    val dolyami: DolyamiDto? = null
)
