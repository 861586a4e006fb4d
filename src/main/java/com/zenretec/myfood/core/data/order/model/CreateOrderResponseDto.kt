/*
 * Carries the numeric id of the created order plus an optional dolyami block.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class CreateOrderResponseDto(
    @SerializedName("orderId") val orderId: Int,
    @SerializedName("dolyami") val dolyami: DolyamiDto? = null,
)
