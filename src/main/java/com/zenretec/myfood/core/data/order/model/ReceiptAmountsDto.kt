/*
 * Four integer payment amounts of a receipt, which Gson maps from JSON keys that match the
 * property names.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class ReceiptAmountsDto(
    @SerializedName("electronic")
    val electronic: Int,
    @SerializedName("advancePayment")
    val advancePayment: Int,
    @SerializedName("credit")
    val credit: Int,
    @SerializedName("provision")
    val provision: Int
)
