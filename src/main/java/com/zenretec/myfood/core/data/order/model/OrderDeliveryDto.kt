/*
 * Serializable record of one order delivery with its details, address, status id and length.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderDeliveryDto(
    val id: Int,
    val delivery: DeliveryDetailsDto,
    val address: OrderAddressDto,
    val statusId: Int,
    val length: Int,
)
