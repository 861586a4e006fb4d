/*
 * Serializable request body that asks for a department's polygons, optionally narrowed to one
 * region.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class GetPolygonsListRequestDto(
    val departmentId: Int,
    val regionId: Int? = null,
)
