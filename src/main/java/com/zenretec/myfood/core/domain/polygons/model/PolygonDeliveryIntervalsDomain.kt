/*
 * Pairs separate interval settings for workdays and weekends; neither may be null.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonDeliveryIntervalsDomain(
    val workdays: PolygonDeliveryIntervalDomain,
    val weekends: PolygonDeliveryIntervalDomain,
)
