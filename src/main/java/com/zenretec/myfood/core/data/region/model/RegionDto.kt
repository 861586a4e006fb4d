/*
 * Gson-mapped region from the regions endpoint. Only regionId is renamed from region_id, the other
 * keys match property names, and info may be absent.
 */
package com.zenretec.myfood.core.data.region.model

import com.google.gson.annotations.SerializedName

data class RegionDto(
    @SerializedName("region_id") val regionId: Int,
    val label: String,
    val path: String?,
    val subdomain: String?,
    val latitude: Double,
    val longitude: Double,
    val info: Info?
) {
    data class Info(
        val phone: String,
        val workTime: String,
        val email: String,
        val address: String
    )
}
