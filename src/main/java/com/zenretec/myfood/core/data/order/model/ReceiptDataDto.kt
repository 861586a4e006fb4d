/*
 * Receipt payload for Gson, made of the item list, a taxation system code and the nested amounts.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class ReceiptDataDto(
    @SerializedName("Items")
    val items: List<ReceiptItemDto>,
    @SerializedName("taxationSystem")
    val taxationSystem: Int,
    @SerializedName("amounts")
    val amounts: ReceiptAmountsDto
)
