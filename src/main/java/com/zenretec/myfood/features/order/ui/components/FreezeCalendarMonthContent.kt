/*
 * Draws the header for each calendar month, with previous and next controls that scroll the shared
 * calendar state. The scroll functions suspend, so each click launches its scroll in the given
 * coroutine scope. The click callbacks themselves stay plain, non-suspending functions.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.CalendarMonth
import java.time.DayOfWeek
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FreezeCalendarMonthContent(
    private val daysOfWeek: List<DayOfWeek>,
    private val coroutineScope: CoroutineScope,
    private val calendarState: CalendarState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope, month: CalendarMonth) {
        with(columnScope) {
            MonthHeader(
                month = month,
                daysOfWeek = daysOfWeek,
                onPreviousMonthClick = { coroutineScope.launch { scrollToPreviousMonth(calendarState) } },
                onNextMonthClick = { coroutineScope.launch { scrollToNextMonth(calendarState) } },
            )
        }
    }
}
