/*
 * Models a serializable response with ids, a name, polygons and a search area given as coordinate
 * lists.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every field must be present when decoding.
 */
@Serializable
data class PolygonsListResponseDto(
    val id: Int,
    val name: String,
    val departmentId: Int,
    val regionId: Int,
    val polygons: List<FormattedPolygonDto>,
    val addressSearchArea: List<List<Double>>,
)
