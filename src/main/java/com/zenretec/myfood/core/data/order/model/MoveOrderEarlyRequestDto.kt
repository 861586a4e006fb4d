/*
 * Serializable one-field payload that holds the first delivery date as a plain, unparsed string.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class MoveOrderEarlyRequestDto(
    val firstDeliveryDate: String
)
