/*
 * One receipt line mapped by Gson, with integer values and codes and a measurement unit string.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class ReceiptItemDto(
    @SerializedName("label")
    val label: String,
    @SerializedName("price")
    val price: Int,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("vat")
    val vat: Int,
    @SerializedName("method")
    val method: Int,
    @SerializedName("object")
    val objectType: Int,
    @SerializedName("measurementUnit")
    val measurementUnit: String
)
