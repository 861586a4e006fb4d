/*
 * Holds one day type's start, finish, length and preselection time as TimeDomain values.
 */
package com.zenretec.myfood.core.domain.polygons.mapper

data class TimeIntervalFormattedDomain(
    val timeStart: TimeDomain,
    val timeFinish: TimeDomain,
    val length: TimeDomain,
    val preselectionTime: TimeDomain,
)
