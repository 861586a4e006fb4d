/*
 * Describes the web client an order came from (page, device, browser, system and two client ids)
 * as a Gson-mapped record.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null, so any subset can be supplied by name.
 */
data class WebInfoDto(
    @SerializedName("url")              val url: String? = null,
    @SerializedName("device")           val device: String? = null,
    @SerializedName("browser")          val browser: String? = null,
    @SerializedName("operatingSystem")  val operatingSystem: String? = null,
    @SerializedName("ubtcuid")          val ubtcuid: String? = null,
    @SerializedName("ymUid")            val ymUid: String? = null,
)
