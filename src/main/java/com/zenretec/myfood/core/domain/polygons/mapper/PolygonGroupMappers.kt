/*
 * Builds formatted delivery timing from polygon groups and derives slot strings for a date. The
 * result of getFirstPolygonRegionTime feeds getIntervalsList, which picks weekend or workday
 * settings and sizes every slot from one duration.
 */
package com.zenretec.myfood.core.domain.polygons.mapper

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.polygons.model.RegionTimeDomain
import com.zenretec.myfood.core.utils.isWeekend
import com.zenretec.myfood.core.utils.parseHoursFromStringToInt
import com.zenretec.myfood.core.utils.timeIntervalEntityToUiIntervalsList
import com.zenretec.myfood.core.utils.toTimeDomain
import java.time.LocalDate

fun getFirstPolygonRegionTime(
    groups: List<PolygonGroupDomain>,
): Result<RegionTimeDomainFormatted, DataError> {
    // Only the first group and its first polygon are read. If either is missing, later groups are
    // not tried and Unknown is returned.
    groups.firstOrNull()?.let {
        // toFormatted keeps only intervals, restrictions, time zone and price, so the express flag
        // passed here is not carried over.
        it.polygons?.firstOrNull()?.let { firstPolygon ->
            return Result.Success(
                RegionTimeDomain(
                    firstPolygon.deliveries.intervals,
                    firstPolygon.timeRestrictions,
                    firstPolygon.timezone,
                    firstPolygon.deliveries.price,
                    firstPolygon.deliveries.expressInfo.isActive
                ).toFormatted()
            )
        }
    }
    return Result.Error(DataError.Unknown)
}

fun getIntervalsList(
    regionTime: RegionTimeDomainFormatted,
    selectedDate: LocalDate,
    needParse: Boolean? = null,
    intervalLength: TimeDomain? = null
): Pair<List<String>, String> {

    // On a weekend date a null flag counts as false; on a weekday the && stops first and the
    // flag is never read.
    val dayIntervals = if (isWeekend(selectedDate) && needParse != true) {
        regionTime.intervals.weekends
    } else {
        regionTime.intervals.workdays
    }

    // An explicit intervalLength overrides the chosen day's own length, and that single duration
    // sizes both the slot list and the preselected slot.
    val deliveryDurationInt = if (intervalLength != null) {
        parseHoursFromStringToInt(intervalLength)
    } else {
        parseHoursFromStringToInt(dayIntervals.length)
    }

    val intervalUI = timeIntervalEntityToUiIntervalsList(dayIntervals, deliveryDurationInt)

    val timePreselectionStart = parseHoursFromStringToInt(dayIntervals.preselectionTime)
    // The preselected slot starts at preselectionTime and lasts deliveryDurationInt.
    val timePreselectionFinish =
        parseHoursFromStringToInt(dayIntervals.preselectionTime) + deliveryDurationInt

    val timePreselection =
        TimeIntervalUiModel(
            timePreselectionStart.toTimeDomain(),
            timePreselectionFinish.toTimeDomain()
        )

    // Returns each slot's "start-finish" string, built from the first five characters of each
    // time, paired with the preselected slot's string.
    return (intervalUI.map { it.intervalInString }) to timePreselection.intervalInString
}
