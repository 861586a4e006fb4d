/*
 * Holds polygon drawing style options decoded from JSON by kotlinx.serialization.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless every field except strokeColor is present.
 */
@Serializable
data class PolygonOptionsDto(
    val zIndex: Int,
    val fillOpacity: Double,
    val fillColor: String,
    val strokeColor: String? = null,   // из JSON может отсутствовать
    val borderColor: String,
    val strokeWidth: Int
)
