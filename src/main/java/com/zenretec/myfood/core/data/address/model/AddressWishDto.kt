/*
 * Gson model of one address wish: a property id and its string values.
 */
package com.zenretec.myfood.core.data.address.model

import com.google.gson.annotations.SerializedName

data class AddressWishDto(
    @SerializedName("propertyId")
    val propertyId: Int,
    @SerializedName("values")
    val values: List<String>
)
