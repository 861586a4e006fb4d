/*
 * Serializable holder of a default option, a list of integer types and a minimum length.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "default" is read into defaultOption.
 */
@Serializable
data class PolygonPaymentMinLengthDto(
    @SerialName("default")
    val defaultOption: Int,
    val types: List<Int>,
    val minLength: Int
)
