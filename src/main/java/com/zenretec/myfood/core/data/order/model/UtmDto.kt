/*
 * Groups referral and campaign attribution values for an order into one Gson-mapped record with
 * fixed JSON keys.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so UtmDto() gives an empty record and callers name
 * only the values they have, for example UtmDto(utmSource = s).
 */
data class UtmDto(
    @SerializedName("referrer")         val referrer: String? = null,
    @SerializedName("utmSource")        val utmSource: String? = null,
    @SerializedName("utmMedium")        val utmMedium: String? = null,
    @SerializedName("utmCampaign")      val utmCampaign: String? = null,
    @SerializedName("utmContent")       val utmContent: String? = null,
    @SerializedName("utmTerm")          val utmTerm: String? = null,
    @SerializedName("attributionType")  val attributionType: String? = null,
    @SerializedName("googleClientId")   val googleClientId: String? = null,
    @SerializedName("clickId")           val clickId: String? = null,
)
