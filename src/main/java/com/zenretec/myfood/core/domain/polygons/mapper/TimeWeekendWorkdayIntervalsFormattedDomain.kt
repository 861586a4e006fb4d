/*
 * Holds separate formatted interval settings for weekends and workdays, chosen between by
 * getIntervalsList.
 */
package com.zenretec.myfood.core.domain.polygons.mapper

data class TimeWeekendWorkdayIntervalsFormattedDomain(
    val weekends: TimeIntervalFormattedDomain,
    val workdays: TimeIntervalFormattedDomain,
)
