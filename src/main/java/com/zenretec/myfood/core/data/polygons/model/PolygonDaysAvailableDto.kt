/*
 * Serializable availability window with a start string and an integer period, nested in
 * PolygonDeliveryDaysDto.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonDaysAvailableDto(
    val start: String,
    val period: Int,
)
