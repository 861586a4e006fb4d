/*
 * Order-placement request body that Gson writes using the explicit JSON key names, each identical
 * to its property name.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

/**
 * Discount fields default to null and wishes to an empty list, so callers can leave them out when
 * no discount or wishes apply.
 */
data class OrderRequestDto(
    @SerializedName("addressId")
    val addressId: Int,
    @SerializedName("deliveryTimeEnd")
    val deliveryTimeEnd: Int,
    @SerializedName("deliveryTimeStart")
    val deliveryTimeStart: Int,
    @SerializedName("discountData")
    val discountData: String? = null,
    @SerializedName("discountType")
    val discountType: String? = null,
    @SerializedName("expressDelivery")
    val expressDelivery: Boolean,
    @SerializedName("firstDeliveryDay")
    val firstDeliveryDay: String,
    @SerializedName("paymentType")
    val paymentType: Int,
    @SerializedName("priceId")
    val priceId: Int,
    @SerializedName("wishes")
    val wishes: List<WishDto> = emptyList()
)
