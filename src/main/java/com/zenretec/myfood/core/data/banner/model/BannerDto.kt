/*
 * Gson builds one banner from a JSON object, binding each property to its JSON key through
 * @SerializedName, with the action and header colours held in nested DTOs.
 */
package com.zenretec.myfood.core.data.banner.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * background, publicText and action are nullable and may be absent. background stays a map of
 * unparsed JsonElement values, so whoever reads this DTO must interpret its shape.
 */
data class BannerDto(
    @SerializedName("altText") val altText: String,
    @SerializedName("place") val place: String,
    @SerializedName("image") val image: String,
    @SerializedName("image2x") val image2x: String,
    @SerializedName("background") val background: Map<String, JsonElement>?,
    @SerializedName("publicText") val publicText: String?,
    @SerializedName("action") val action: BannerActionDto?,
    @SerializedName("order") val order: Int,
    @SerializedName("departmentId") val departmentId: Int,
    @SerializedName("regionId") val regionId: List<Int>,
    @SerializedName("showFor") val showFor: List<String>,
    @SerializedName("clientCategory") val clientCategory: List<String>,
    @SerializedName("publicTextColor") val publicTextColor: String,
    @SerializedName("headerOptions") val headerOptions: BannerHeaderOptionsDto,
)
