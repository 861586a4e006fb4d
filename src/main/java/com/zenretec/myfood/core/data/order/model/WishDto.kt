/*
 * Pairs a property id with its string values, mapped through Gson.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

/**
 * Neither field has a default, so both must be given.
 */
data class WishDto(
    @SerializedName("propertyId")
    val propertyId: Int,

    @SerializedName("values")
    val values: List<String>,
)
