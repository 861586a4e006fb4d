/*
 * Bundles the optional attributes that CreateOrderRequestDto sends beside an order; every field
 * defaults to null, so AttributesDto() builds an empty one.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class AttributesDto(
    @SerializedName("utm") val utm: UtmDto? = null,
    @SerializedName("utmLastNonDirect") val utmLastNonDirect: UtmDto? = null,
    @SerializedName("cpa") val cpa: CpaDto? = null,
    @SerializedName("webInfo") val webInfo: WebInfoDto? = null,
)
