/*
 * Holds four integer delivery-interval settings, which kotlinx.serialization maps to and from keys
 * of the same names.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonDeliveryIntervalDto(
    val startTime: Int,
    val finishTime: Int,
    val length: Int,
    val preselectionTime: Int,
)
