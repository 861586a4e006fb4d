/*
 * Carries the text and logo colours nested under a banner's headerOptions key.
 */
package com.zenretec.myfood.core.data.banner.model

import com.google.gson.annotations.SerializedName

/**
 * All four colours are plain strings, and nothing here checks their format.
 */
data class BannerHeaderOptionsDto(
    @SerializedName("textColor") val textColor: String,
    @SerializedName("textBackground") val textBackground: String,
    @SerializedName("logoColor") val logoColor: String,
    @SerializedName("logoBackground") val logoBackground: String,
)
