/*
 * Holds one order freeze, which either Gson or kotlinx.serialization can map from JSON.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderFreezeDto(
    @SerializedName("id") val id: Int,
    @SerializedName("deliveryId") val deliveryId: Int? = null,
    @SerializedName("date") val date: String,
    @SerializedName("created") @SerialName("created") val createdAt: String,
    @SerializedName("length") val length: Int
)
