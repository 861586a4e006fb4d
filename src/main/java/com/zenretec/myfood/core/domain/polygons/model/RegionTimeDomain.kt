/*
 * Immutable value bundling delivery intervals and time restrictions with a time zone string, a
 * price and an express flag.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class RegionTimeDomain(
    val intervals: PolygonDeliveryIntervalsDomain,
    val timeRestrictions: PolygonTimeRestrictionsDomain,
    val timeZone: String,
    val deliveryPrice: Int,
    val express: Boolean
)
