/*
 * Gson model of one discount; the annotated keys stay fixed if those properties are renamed, while
 * the other keys follow the property names.
 */
package com.zenretec.myfood.core.data.discount.model

import com.google.gson.annotations.SerializedName

data class DiscountDto(
    @SerializedName("discountType") val discountType: String,
    val id: Int,
    val code: String,
    val discount: Int,
    @SerializedName("discountTypeId") val discountTypeId: Int
)
