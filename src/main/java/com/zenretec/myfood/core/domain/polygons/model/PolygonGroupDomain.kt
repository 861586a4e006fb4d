/*
 * Bundles polygons with integer ids and a separate point list for address search.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonGroupDomain(
    val id: Int,
    val name: String,
    val departmentId: Int,
    val regionId: Int,
    val polygons: List<PolygonDomain>,
    val addressSearchArea: List<Pair<Double, Double>>,
)
