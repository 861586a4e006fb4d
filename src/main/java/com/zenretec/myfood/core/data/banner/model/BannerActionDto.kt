package com.zenretec.myfood.core.data.banner.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a banner action, with style, type, target and an optional nested button
 * visualization, all nullable.
 */
data class BannerActionDto(
    @SerializedName("style")
    val style: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("target")
    val target: String?,
    @SerializedName("buttonVisualization")
    val buttonVisualization: BannerActionBtnDto?
)
