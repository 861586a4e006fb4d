/*
 * Converts raw second counts in region delivery timing into "HH:mm:ss" TimeDomain strings. It maps
 * the region, then its weekend and workday sets, then each interval field.
 */
package com.zenretec.myfood.core.domain.polygons.mapper

import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryIntervalDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryIntervalsDomain
import com.zenretec.myfood.core.domain.polygons.model.RegionTimeDomain

/**
 * Hours are not wrapped at 24: 3725 gives "01:02:05", and 90000 gives "25:00:00".
 */
fun Int.secondsToTimeDomainFormat(): TimeDomain {
    val hours = this / 3600
    val minutes = (this / 60) % 60
    val seconds = this % 60
    val timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    return TimeDomain(timeString)
}

/**
 * Only intervals are reformatted. Restrictions, time zone and price are copied, and other
 * RegionTimeDomain fields are dropped.
 */
fun RegionTimeDomain.toFormatted(): RegionTimeDomainFormatted {
    return RegionTimeDomainFormatted(
        intervals = this.intervals.toFormatted(),
        timeRestrictions = this.timeRestrictions,
        timeZone = this.timeZone,
        deliveryPrice = this.deliveryPrice
    )
}

fun PolygonDeliveryIntervalsDomain.toFormatted(): TimeWeekendWorkdayIntervalsFormattedDomain {
    return TimeWeekendWorkdayIntervalsFormattedDomain(
        weekends = this.weekends.toFormatted(),
        workdays = this.workdays.toFormatted()
    )
}

fun PolygonDeliveryIntervalDomain.toFormatted(): TimeIntervalFormattedDomain {
    return TimeIntervalFormattedDomain(
        timeStart = this.startTime.secondsToTimeDomainFormat(),
        timeFinish = this.finishTime.secondsToTimeDomainFormat(),
        length = this.length.secondsToTimeDomainFormat(),
        preselectionTime = this.preselectionTime.secondsToTimeDomainFormat()
    )
}
