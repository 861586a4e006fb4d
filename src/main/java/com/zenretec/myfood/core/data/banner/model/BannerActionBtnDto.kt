package com.zenretec.myfood.core.data.banner.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of an action button's look and label, with every field nullable for absent keys;
 * position is a nested object that is mapped separately.
 */
data class BannerActionBtnDto(
    @SerializedName("image")
    val image: String?,
    @SerializedName("image2x")
    val image2x: String?,
    @SerializedName("fillColor")
    val fillColor: String?,
    @SerializedName("textColor")
    val textColor: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("position")
    val position: BannerActionBtnPositionDto?
)
