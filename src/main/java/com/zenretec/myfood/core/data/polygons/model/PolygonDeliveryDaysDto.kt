/*
 * Serializable delivery-day schedule that pairs one availability window with a list of blocked day
 * strings.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonDeliveryDaysDto(
    val available: PolygonDaysAvailableDto,
    val blocked: List<String>,
)
