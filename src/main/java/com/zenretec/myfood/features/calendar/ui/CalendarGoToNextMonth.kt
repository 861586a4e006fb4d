/*
 * Animates the calendar one month forward, counting from the first visible month rather than any
 * selected date.
 */
package com.zenretec.myfood.features.calendar.ui

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.nextMonth

internal suspend fun goToNextMonth(state: CalendarState) {
    val nextMonth = state.firstVisibleMonth.yearMonth.nextMonth
    state.animateScrollToMonth(nextMonth)
}
