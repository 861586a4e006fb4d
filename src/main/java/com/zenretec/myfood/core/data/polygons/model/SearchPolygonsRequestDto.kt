/*
 * Holds a polygon search request: department, region, a coordinate pair and three optional ids,
 * serializable with kotlinx.serialization.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchPolygonsRequestDto(
    val departmentId: Int,
    val regionId: Int,
    val lon: Double,
    val lat: Double,
    val clientId: Int? = null,
    val packageId: Int? = null,
    val priceId: Int? = null
)
