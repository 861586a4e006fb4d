/*
 * Serializable delivery update pairing a required status id with nullable price, express and dovoz
 * values.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing courier field becomes an empty list instead of an error.
 */
@Serializable
data class UpdateDeliveryInfoDto(
    val statusId: Int,
    val price: Int?,
    val express: Boolean?,
    val dovoz: Boolean?,
    val courier: List<UpdateDeliveryCourierDto> = emptyList()
)
