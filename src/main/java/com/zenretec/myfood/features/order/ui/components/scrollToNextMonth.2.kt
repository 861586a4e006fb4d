/*
 * Animates the calendar one month forward from its first visible month, suspending until the
 * scroll ends.
 */
package com.zenretec.myfood.features.order.ui.components

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.nextMonth

suspend fun scrollToNextMonth(calendarState: CalendarState) {
    // December rolls over to January of the next year.
    val nextMonth = calendarState.firstVisibleMonth.yearMonth.nextMonth
    calendarState.animateScrollToMonth(nextMonth)
}
