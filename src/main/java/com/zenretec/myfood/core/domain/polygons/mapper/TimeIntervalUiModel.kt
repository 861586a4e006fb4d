/*
 * Pairs a start and finish time. intervalInString is computed once at construction and joins their
 * first five characters, as in "09:00-11:00".
 */
package com.zenretec.myfood.core.domain.polygons.mapper

import java.io.Serializable

data class TimeIntervalUiModel(
    val timeStart: TimeDomain,
    val timeFinish: TimeDomain,
) : Serializable {
    val intervalInString: String =
        "${timeStart.hoursMinutesString}-${timeFinish.hoursMinutesString}"
}
