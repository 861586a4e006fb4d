/*
 * Pairs the interval settings for workdays with those for weekends, and kotlinx.serialization
 * nests both as objects.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonDeliveryIntervalsDto(
    val workdays: PolygonDeliveryIntervalDto,
    val weekends: PolygonDeliveryIntervalDto,
)
