/*
 * Renders one day cell of the freeze calendar inside a box scope and wires up its click handling.
 * Each call first works out the day's state from the day info map and the remaining day count. It
 * then builds a click handler that passes the shared selection lists and the delivery data to
 * handleDayClick, which may change those lists. Any selection change clears the shared error flag.
 * The day, its state and the handler go to FreezeDay for drawing.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.kizitonwose.calendar.core.CalendarDay
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import java.time.LocalDate

class FreezeCalendarDayContent(
    private val dayInfoMap: Map<LocalDate, DayInfo>,
    private val remainingDays: Int,
    private val allFreezeDeliveryIds: SnapshotStateList<Int>,
    private val showDeliveries: List<DeliveryState.Show>,
    private val frozenDeliveries: List<DeliveryState.Freeze>,
    private val freezeDetails: FreezeDetailsState,
    private val currentSessionFreezeDeliveryIds: SnapshotStateList<Int>,
    private val unfreezeDeliveryIds: SnapshotStateList<Int>,
    private val showError: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(boxScope: BoxScope, day: CalendarDay) {
        with(boxScope) {
            val dayState = resolveDayState(day, dayInfoMap, remainingDays)
            // The handler is remembered and is rebuilt only when one of these keys changes. The
            // current-session ids, the unfreeze ids and the error flag are not keys, so the
            // handler keeps the instances it captured.
            val onDayClick: () -> Unit = remember(
                dayState,
                dayInfoMap,
                day,
                allFreezeDeliveryIds,
                showDeliveries,
                frozenDeliveries,
                freezeDetails,
            ) {
                {
                    handleDayClick(
                        dayState = dayState,
                        dayInfo = dayInfoMap[day.date],
                        allFreezeDeliveryIds = allFreezeDeliveryIds,
                        currentSessionFreezeDeliveryIds = currentSessionFreezeDeliveryIds,
                        unfreezeDeliveryIds = unfreezeDeliveryIds,
                        showDeliveries = showDeliveries,
                        frozenDeliveries = frozenDeliveries,
                        freezeDetails = freezeDetails,
                        onSelectionChanged = { showError.value = false }
                    )
                }
            }
            FreezeDay(day, dayState, onDayClick)
        }
    }
}
