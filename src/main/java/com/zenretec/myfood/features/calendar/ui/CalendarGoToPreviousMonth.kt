/*
 * Animates the calendar one month back from the first visible month; from a January this lands on
 * December of the prior year.
 */
package com.zenretec.myfood.features.calendar.ui

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.previousMonth

internal suspend fun goToPreviousMonth(state: CalendarState) {
    val prevMonth = state.firstVisibleMonth.yearMonth.previousMonth
    state.animateScrollToMonth(prevMonth)
}
