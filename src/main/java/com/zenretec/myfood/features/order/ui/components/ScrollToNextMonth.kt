/*
 * Animates the calendar forward to the month after the first visible month, suspending until the
 * scroll ends.
 */
package com.zenretec.myfood.features.order.ui.components

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.nextMonth

suspend fun scrollToNextMonth(calendarState: CalendarState) {
    val nextMonth =
        calendarState.firstVisibleMonth.yearMonth.nextMonth
    calendarState.animateScrollToMonth(nextMonth)
}
