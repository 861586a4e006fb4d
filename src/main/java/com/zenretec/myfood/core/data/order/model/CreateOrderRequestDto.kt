/*
 * Pairs a required order with its attributes as the JSON body that creates an order.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class CreateOrderRequestDto(
    @SerializedName("order") val order: OrderRequestDto,
    @SerializedName("attributes") val attributes: AttributesDto,
)
