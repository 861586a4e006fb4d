package com.zenretec.myfood.core.ui

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Conversions between the backend's ISO dates (yyyy-MM-dd, date-times split at 'T') and the texts
 * shown on screen. A text that does not parse is returned unchanged.
 */
object DateUtils {
    private val ru = Locale("ru")
    private val uiDate = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    private val dayMonth = DateTimeFormatter.ofPattern("d MMMM", ru)
    private val ddMmYy = DateTimeFormatter.ofPattern("dd.MM.yy")

    private fun parse(date: String): LocalDate = LocalDate.parse(date.substringBefore('T'))

    private inline fun format(date: String, block: (LocalDate) -> String): String =
        runCatching { block(parse(date)) }.getOrDefault(date)

    /** Date picker millis (UTC midnight) as dd.MM.yyyy. */
    fun toUiDate(millis: Long): String =
        Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().format(uiDate)

    /** yyyy-MM-dd as dd.MM.yyyy. */
    fun toUiDate(date: String): String = format(date) { it.format(uiDate) }

    /** dd.MM.yyyy as yyyy-MM-dd; null for a blank or unreadable text. */
    fun toBackendDate(uiDateText: String): String? =
        runCatching { LocalDate.parse(uiDateText, uiDate).toString() }.getOrNull()

    /** ISO date or date-time as dd.MM.yyyy. */
    fun toReadableDateTime(date: String): String = format(date) { it.format(uiDate) }

    /** yyyy-MM-dd as day and month name, e.g. "5 марта". */
    fun toReadableDayMonth(date: String): String = format(date) { it.format(dayMonth) }

    /** yyyy-MM-dd as dd.MM.yy. */
    fun formatDateToDdMmYy(date: String): String = format(date) { it.format(ddMmYy) }

    /** yyyy-MM-dd moved back by [days] days. */
    fun subtractDays(date: String, days: Int): String = format(date) { it.minusDays(days.toLong()).toString() }

    /** Wall time [dateTime] in [timeZone] as the same instant in the device's zone. */
    fun convertDateToTimeZone(dateTime: LocalDateTime, timeZone: String): LocalDateTime =
        dateTime.atZone(ZoneId.of(timeZone)).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
}
