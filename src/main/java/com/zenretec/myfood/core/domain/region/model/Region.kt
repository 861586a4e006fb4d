/*
 * Plain region record with coordinates, optional path and subdomain, and nullable contact Info.
 */
package com.zenretec.myfood.core.domain.region.model

data class Region(
    val regionId: Int,
    val label: String,
    val path: String?,
    val subdomain: String?,
    val latitude: Double,
    val longitude: Double,
    val info: Info?
) {
    /**
     * Contact details; all four fields are non-null once an Info exists.
     */
    data class Info(
        val phone: String,
        val workTime: String,
        val email: String,
        val address: String
    )
}
