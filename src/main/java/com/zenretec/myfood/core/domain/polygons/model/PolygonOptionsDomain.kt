/*
 * Drawing settings for a polygon; only strokeColor may be null.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonOptionsDomain(
    val zIndex: Int,
    val fillOpacity: Double,
    val fillColor: String,
    val strokeColor: String?,
    val borderColor: String,
    val strokeWidth: Int,
)
