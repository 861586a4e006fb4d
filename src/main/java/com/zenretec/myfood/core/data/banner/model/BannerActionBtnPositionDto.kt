package com.zenretec.myfood.core.data.banner.model

import com.google.gson.annotations.SerializedName

/**
 * Gson-parsed button coordinates, both typed as strings and copied unchanged.
 */
data class BannerActionBtnPositionDto(
    @SerializedName("x")
    val x: String,
    @SerializedName("y")
    val y: String
)
