/*
 * Holds a polygon's payment settings decoded from JSON.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reads the JSON key "default" into defaultOption; both fields are required.
 */
@Serializable
data class PolygonPaymentDto(
    @SerialName("default") val defaultOption: Int,
    val types: List<Int>
)
