/*
 * Combines an available window with blocked entries kept as plain strings, not parsed dates.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonDeliveryDaysDomain(
    val available: PolygonDaysAvailableDomain,
    val blocked: List<String>,
)
