package com.zenretec.myfood.core.domain.polygons.mapper

import com.zenretec.myfood.core.domain.polygons.model.PolygonTimeRestrictionsDomain

/**
 * Holds a region's delivery timing with weekend and workday intervals as TimeDomain strings, plus
 * restrictions, time zone and price.
 */
data class RegionTimeDomainFormatted(
    val intervals: TimeWeekendWorkdayIntervalsFormattedDomain,
    val timeRestrictions: PolygonTimeRestrictionsDomain,
    val timeZone: String,
    val deliveryPrice: Int
)
