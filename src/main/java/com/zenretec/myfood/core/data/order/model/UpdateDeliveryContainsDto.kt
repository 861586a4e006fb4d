/*
 * Serializable pair of integers; with no defaults, decoding needs both keys present.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDeliveryContainsDto(
    val packageId: Int,
    val length: Int
)
