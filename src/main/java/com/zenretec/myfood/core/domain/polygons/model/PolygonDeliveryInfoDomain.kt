/*
 * Aggregates workday and weekend flags, price, period, express settings and intervals; only
 * startDate, kept as a raw string, and deliveryDays may be null, so readers must handle their
 * absence.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonDeliveryInfoDomain(
    val hasWorkdayDelivery: Boolean,
    val hasWeekendDelivery: Boolean,
    val price: Int,
    val startDate: String?,
    val period: Int,
    val expressInfo: PolygonDeliveryExpressDomain,
    val intervals: PolygonDeliveryIntervalsDomain,
    val deliveryDays: PolygonDeliveryDaysDomain?,
)
