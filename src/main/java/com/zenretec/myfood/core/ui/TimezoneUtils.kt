/*
 * Converts server times of day, stored as seconds since midnight, into device-local date-times or
 * "HH:mm" text, and applies order and delivery-change timing rules. Both delivery-change functions
 * take the first region time from the polygon groups. They build today's deadline from its
 * changeDeliveryBefore seconds and pass it with the region's zone to
 * DateUtils.convertDateToTimeZone. The object keeps no state between calls.
 */
package com.zenretec.myfood.core.ui

import android.util.Log
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.mapper.getFirstPolygonRegionTime
import com.zenretec.myfood.core.domain.polygons.mapper.RegionTimeDomainFormatted
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object TimezoneUtils {
    fun convertSecondsToLocalDateTime(
        secondsInDay: Int,
        timezone: String,
        date: LocalDate = LocalDate.now()
    ): LocalDateTime {
        // ZoneId.of throws for an unknown zone id. The device zone is read on each call, so
        // results follow changes to the system setting.
        val serverZone = ZoneId.of(timezone)
        val displayZone = ZoneId.systemDefault() 

        // Example: 37800 splits into 10 h, 30 min, 0 s. Values of 86400 or more give an hour of 24
        // or more, and atTime then throws.
        val hours = secondsInDay / 3600
        val minutes = (secondsInDay % 3600) / 60
        val seconds = secondsInDay % 60

        // The time is taken as wall-clock time in the server zone on the given date, then moved to
        // the same instant in the device zone. So 10:30 at UTC+3 becomes 12:30 on a UTC+5 device,
        // and the date can shift when the offset crosses midnight.
        val serverDateTime = date.atTime(hours, minutes, seconds)
            .atZone(serverZone)

        return serverDateTime
            .withZoneSameInstant(displayZone)
            .toLocalDateTime()
    }

 
    /**
     * Seconds are dropped, hours are not wrapped and no zone conversion is done: 37800 gives
     * "10:30", and 90000 gives "25:00".
     */
    fun formatSecondsToTime(secondsInDay: Int): String {
        val hours = secondsInDay / 3600
        val minutes = (secondsInDay % 3600) / 60
        return String.format("%02d:%02d", hours, minutes)
    }
    fun adjustTimeForUserTimezone(
        secondsInDay: Int,
        serverTimezone: String,
        date: LocalDate = LocalDate.now()
    ): LocalDateTime {
        return convertSecondsToLocalDateTime(secondsInDay, serverTimezone, date)
    }

    /**
     * Expects an ISO yyyy-MM-dd date, and any parse failure yields false. True only when the date
     * is at least three days after today: with today as day 10, day 12 gives false and day 13
     * gives true.
     */
    fun canStartOrderEarly(firstDeliveryDateRaw: String): Boolean {
        return runCatching {
            val firstDateDelivery = LocalDate.parse(firstDeliveryDateRaw)
            val canStartEarly = firstDateDelivery.isAfter(LocalDate.now().plusDays(2))
            canStartEarly
        }
            .getOrNull() ?: false
    }

    /**
     * A failed region lookup returns false and runs no callback. Otherwise exactly one callback
     * runs with the region data, and the returned Boolean tells which one.
     */
    fun getIsChangeInDeliveryPossible(
        polygons: List<PolygonGroupDomain>,
        deliveryDate: LocalDate,
        onSuccessCallback: (RegionTimeDomainFormatted) -> Unit = {  },
        onFailCallback: (RegionTimeDomainFormatted) -> Unit = {  },
    ): Boolean {
        var result = false
        when (val currentTime = getFirstPolygonRegionTime(polygons)) {
            is Result.Error -> {
                val message = "getFirstPolygonRegionTime onError"
                Log.e("getIsChangeInDeliveryPossible", message)
            }
            is Result.Success -> {
                val serverPolygon = currentTime.data

                // FIXME добавить время сервера для проверки, а не определять локально
                val serverTimeZone = serverPolygon.timeZone
                // ofSecondOfDay throws if changeDeliveryBefore lies outside 0..86399.
                val serverTime = LocalTime.ofSecondOfDay(
                    serverPolygon.timeRestrictions.changeDeliveryBefore.toLong()
                )

                // The deadline is anchored to today's device date because it only limits changes
                // to tomorrow's delivery in the check below.
                val changeDeliveryDeadline = LocalDateTime.of(LocalDate.now(), serverTime)
                val deadlineWithDate = DateUtils.convertDateToTimeZone(changeDeliveryDeadline, serverTimeZone)
                val minimalNextDeliveryDate = LocalDate.now().plusDays(1)

                val currentTime = LocalDateTime.now()

                // Tomorrow's delivery can change only while the current device time is before the
                // converted deadline. Any later date is always changeable, and today or earlier
                // never is.
                result = if ((deliveryDate == minimalNextDeliveryDate && currentTime.isBefore(
                        deadlineWithDate
                    )) || deliveryDate.isAfter(minimalNextDeliveryDate)
                ) {
                    val message = "getFirstPolygonRegionTime can change delivery"
                    Log.e("getIsChangeInDeliveryPossible", message)
                    onSuccessCallback.invoke(serverPolygon)
                    true
                } else {
                    val message = "getFirstPolygonRegionTime can not change delivery"
                    Log.e("getIsChangeInDeliveryPossible", message)
                    onFailCallback.invoke(serverPolygon)
                    false
                }
            }
        }
        return result
    }

    /**
     * Returns null for a null list or a failed lookup. Otherwise it returns the converted deadline
     * as "HH:mm", a space, then the day number and the month name in Russian.
     */
    fun getChangeInDeliveryDeadline(polygons: List<PolygonGroupDomain>?): String? {
        if (polygons == null) return null
        return when (val currentTime = getFirstPolygonRegionTime(polygons)) {
            is Result.Error -> {
                val message = "getFirstPolygonRegionTime onError"
                Log.e("getChangeInDeliveryDeadline", message)
                null
            }
            is Result.Success -> {
                val serverPolygon = currentTime.data

                // FIXME добавить время сервера для проверки, а не определять локально
                val serverTimeZone = serverPolygon.timeZone
                val serverTime = LocalTime.ofSecondOfDay(
                    serverPolygon.timeRestrictions.changeDeliveryBefore.toLong()
                )

                val changeDeliveryDeadline = LocalDateTime.of(LocalDate.now(), serverTime)
                val deadlineWithDate = DateUtils.convertDateToTimeZone(changeDeliveryDeadline, serverTimeZone)

                val formatter = DateTimeFormatter.ofPattern("HH:mm")
                val russianFormatter = DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))
                // This return leaves the function directly from inside the when branch.
                return "${deadlineWithDate.format(formatter)} ${
                    deadlineWithDate.format(
                        russianFormatter
                    )
                }"
            }
        }
    }

}
