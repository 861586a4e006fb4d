/*
 * Checks DateUtils conversions between backend ISO dates, the screen's dd.MM.yyyy form and Russian
 * day-month text.
 */
package com.zenretec.myfood.core.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateUtilsTest {

    @Test
    fun `birthday goes between the backend's ISO date and the screen's dd_MM_yyyy`() {
        assertEquals("05.03.1990", DateUtils.toUiDate("1990-03-05"))
        assertEquals("1990-03-05", DateUtils.toBackendDate("05.03.1990"))
        assertEquals("05.03.1990", DateUtils.toUiDate(636595200000L)) // 1990-03-05T00:00Z from the picker
        // An empty input gives null rather than a date.
        assertNull(DateUtils.toBackendDate(""))
    }

    @Test
    fun `order dates read in Russian and unreadable text stays as it is`() {
        assertEquals("10.01.2025", DateUtils.toReadableDateTime("2025-01-10T12:34:56"))
        assertEquals("5 марта", DateUtils.toReadableDayMonth("2025-03-05"))
        // Crosses a month end: 2025 is not a leap year, so two days before March 1 is February 27.
        assertEquals("2025-02-27", DateUtils.subtractDays("2025-03-01", 2))
        assertEquals("soon", DateUtils.toReadableDayMonth("soon"))
    }
}
