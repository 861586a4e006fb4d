/*
 * Animates the calendar back to the month before the first visible month, for example from March
 * to February.
 */
package com.zenretec.myfood.features.order.ui.components

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.previousMonth

suspend fun scrollToPreviousMonth(calendarState: CalendarState) {
    val previousMonth =
        calendarState.firstVisibleMonth.yearMonth.previousMonth
    calendarState.animateScrollToMonth(previousMonth)
}
