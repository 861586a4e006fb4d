/*
 * Holds a delivery record decoded with kotlinx.serialization: its identifiers, address, date, time
 * window, optional comment, wishes, info and contents.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

/**
 * Wishes and contains default to empty lists, so decoding still succeeds when those keys are
 * absent.
 */
@Serializable
data class UpdateDeliveryResponseDto(
    val id: Int,
    val orderId: Int,
    val regionId: Int,
    val departmentId: Int,
    val address: OrderAddressDto,
    val date: String,
    val timeStart: Int,
    val timeFinish: Int,
    val comment: String?,
    val wishes: List<UpdateDeliveryWishDto> = emptyList(),
    val info: UpdateDeliveryInfoDto,
    val contains: List<UpdateDeliveryContainsDto> = emptyList(),
)
