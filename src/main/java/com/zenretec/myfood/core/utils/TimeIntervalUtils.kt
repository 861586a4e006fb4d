/*
 * Converts delivery times between hour strings, integer hours and seconds, and cuts a time window
 * into hourly slots for the UI. The window ends are read through parseHoursFromStringToInt and
 * each slot end is written back through toTimeDomain. As a result, minutes in the window are
 * dropped and every slot starts and ends on the hour.
 */
package com.zenretec.myfood.core.utils

import com.zenretec.myfood.core.domain.polygons.mapper.TimeDomain
import com.zenretec.myfood.core.domain.polygons.mapper.TimeIntervalFormattedDomain
import com.zenretec.myfood.core.domain.polygons.mapper.TimeIntervalUiModel

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * Only the text before the first colon is read, so "09:30:00" gives 9. Non-numeric hours throw
 * NumberFormatException.
 */
fun parseHoursFromStringToInt(timeForParse: TimeDomain): Int {
    return Integer.parseInt(timeForParse.time.substringBefore(":"))
}

fun Int.toTimeDomain(): TimeDomain {
    val timeWithZeroes = this.let {
        String.format("%02d:00:00", it)
    }
    return TimeDomain(timeWithZeroes)
}

fun timeIntervalEntityToUiIntervalsList(
    timeInterval: TimeIntervalFormattedDomain,
    length: Int
): List<TimeIntervalUiModel> {
    val hourStartInt = parseHoursFromStringToInt(timeInterval.timeStart)
    val hourFinishInt = parseHoursFromStringToInt(timeInterval.timeFinish)

    val list = mutableListOf<TimeIntervalUiModel>()
    // Slots start every hour and last length hours. A 9 to 13 window with length 2 yields 9-11,
    // 10-12 and 11-13. A window shorter than length gives an empty list.
    for (i in 0..(hourFinishInt - hourStartInt - length) step 1) {
        list.add(
            TimeIntervalUiModel(
                timeStart = (hourStartInt + i).toTimeDomain(),
                timeFinish = (hourStartInt + i + length).toTimeDomain()
            )
        )
    }

    return list
}

fun isWeekend(date: LocalDate): Boolean {
    val dayOfWeek = date.dayOfWeek
    return dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY
}

// Parses "HH:mm-HH:mm" into a pair of seconds since midnight
fun intervalStringToSeconds(interval: String): Pair<Int, Int>? {
    val parts = interval.split("-")
    if (parts.size != 2) return null

    fun toSeconds(s: String): Int? = try {
        // Destructuring needs at least two parts and ignores any extra ones. A missing part or
        // non-numeric text throws, and the catch turns that into null. For example, "09:30-18:00"
        // gives 34200 to 64800.
        val (h, m) = s.trim().split(":").map { it.toInt() }
        h * 3600 + m * 60
    } catch (e: Throwable) {
        null
    }

    val start = toSeconds(parts[0])
    val end = toSeconds(parts[1])
    return if (start != null && end != null) start to end else null
}
