/*
 * Holds nullable delivery update fields for kotlinx serialization; wishes default to an empty
 * list.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDeliveryRequestDto(
    val addressId: Int?,
    val timeStart: Int?,
    val timeFinish: Int?,
    val comment: String?,
    val wishes: List<UpdateDeliveryWishDto> = emptyList()
)
