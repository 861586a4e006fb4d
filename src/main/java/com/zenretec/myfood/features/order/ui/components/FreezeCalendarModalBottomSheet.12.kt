package com.zenretec.myfood.features.order.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.features.order.ui.details.DeliveriesState
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import kotlinx.collections.immutable.persistentListOf

// Maps a calendar day to its display state from the delivery info and the remaining freeze days.
private fun resolveDayState(
    day: CalendarDay,
    dayInfoMap: Map<LocalDate, DayInfo>,
    remainingDays: Int
): FreezeDayState {
    val date = day.date
    val dayInfo = dayInfoMap[date]

    // Days from adjacent months shown in the grid are hidden, so no day is drawn twice.
    if (day.position != DayPosition.MonthDate)
        return FreezeDayState.Hidden

    // This is checked before the plain frozen case because an unfreezing day is also frozen and
    // would otherwise render as frozen.
    if (dayInfo?.isFrozen == true && dayInfo.isUnfreezing)
        return FreezeDayState.UnfreezingDelivery(dayInfo.number, dayInfo.position)

    if (dayInfo?.isFrozen == true)
        // A missing delivery id becomes -1, so the state always carries an id.
        return FreezeDayState.FrozenDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position,
            dayInfo.canUnfreeze
        )

    if (dayInfo?.isSelected == true)
        return FreezeDayState.SelectedDelivery(dayInfo.number, dayInfo.position)

    if (dayInfo?.isNew == true)
        return FreezeDayState.NewDelivery(dayInfo.number, dayInfo.position)

    // A changeable delivery is offered only if its whole length fits the remaining freeze days.
    // For example, with 3 days remaining, a 2-day delivery is selectable but a 4-day one falls
    // through to disabled.
    if (dayInfo != null && dayInfo.isChangeable && dayInfo.length <= remainingDays)
        return FreezeDayState.DefaultDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position
        )

    // Any delivery day that none of the earlier checks matched is shown but cannot be picked.
    if (dayInfo != null)
        return FreezeDayState.DisabledDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position
        )

    // Days with no delivery are disabled in the past and empty from today on.
    return if (date.isBefore(LocalDate.now())) {
        FreezeDayState.Disabled(date.dayOfMonth.toString())
    } else {
        FreezeDayState.Empty(date.dayOfMonth.toString())
    }
}

private fun handleDayClick(
    dayState: FreezeDayState,
    dayInfo: DayInfo?,
    allFreezeDeliveryIds: MutableList<Int>,
    currentSessionFreezeDeliveryIds: MutableList<Int>,
    unfreezeDeliveryIds: MutableList<Int>,
    showDeliveries: List<DeliveryState.Show>,
    frozenDeliveries: List<DeliveryState.Freeze>,
    freezeDetails: FreezeDetailsState,
    onSelectionChanged: () -> Unit
) {
    when (dayState) {
        is FreezeDayState.DefaultDelivery -> {
            // The limit is checked against every freeze counted so far, not just this tap.
            val totalUsedDays = calculateUsedFreezeDays(
                showDeliveries,
                frozenDeliveries,
                currentSessionFreezeDeliveryIds,
                unfreezeDeliveryIds,
                freezeDetails.usedFreezeDays
            )
            val delivery = showDeliveries.find { it.id == dayState.id }
            // An id not found among show deliveries counts as length 0, so it never blocks the
            // limit check.
            val newDeliveryLength = delivery?.length ?: 0

            // Не выделяем, если лимит превышен
            if (totalUsedDays + newDeliveryLength <= freezeDetails.totalFreezeDays) {
                // The id goes into both the overall list and this session's list.
                allFreezeDeliveryIds.add(dayState.id)
                currentSessionFreezeDeliveryIds.add(dayState.id)
                onSelectionChanged()
            }
        }

        is FreezeDayState.SelectedDelivery -> {
            dayInfo?.deliveryId?.let { currentSessionFreezeDeliveryIds.remove(it) }
        }

        is FreezeDayState.FrozenDelivery -> {
            // Frozen days that cannot be unfrozen ignore taps.
            if (dayState.canUnfreeze) {
                unfreezeDeliveryIds.add(dayState.id)
                onSelectionChanged()
            }
        }

        is FreezeDayState.UnfreezingDelivery -> {
            dayInfo?.deliveryId?.let { unfreezeDeliveryIds.remove(it) }
        }

        is FreezeDayState.DisabledDelivery -> {
        }

        else -> {
            // Empty и Disabled – не делаем ничего
        }
    }
}

private fun createDeliveryShow(
    id: Int,
    dayNumber: Int,  // d кладем как порядковый номер
    date: LocalDate,
    length: Int,
    status: DeliveryStatus = DeliveryStatus.Upcoming
): DeliveryState.Show {
    val dateString = date.toString()
    return DeliveryState.Show(
        id = id,
        d = dayNumber,
        date = dateString,
        dayTitle = "Date $dayNumber",
        dateBegin = "12:00",
        isDeliver = true,
        eventBegin = "10:00 - 12:00",
        length = length,
        street = "Address",
        address = OrderAddressDomain(
            id = 1,
            city = "City",
            street = "Street",
            building = "1",
            corps = "1",
            entrance = "1",
            floor = "1",
            apartments = "1",
            intercom = null,
            type = "Home",
            lat = 0.0,
            lon = 0.0
        ),
        eventBeginNoRules = "10:00 - 12:00",
        daySets = persistentListOf(),
        dayAddresses = persistentListOf(),
        status = status
    )
}

private fun createDeliveryFreeze(
    deliveryId: Int,
    index: Int,
    startDate: LocalDate,
    length: Int,
    byPeriodCount: Int,
    byPeriodLength: Int,
    usedCount: Int
): DeliveryState.Freeze {
    val dayStart = startDate
    // The end date is inclusive. A 2-day freeze starting on day 8 ends on day 9.
    val dayEnd = startDate.plusDays(length.toLong() - 1)
    return DeliveryState.Freeze(
        id = 1,
        deliveryId = deliveryId,
        dayBegin = dayStart.toString(),
        dayTitleBegin = "Date",
        dayEnd = dayEnd.toString(),
        dayTitleEnd = "Date",
        timeBegin = "12:00",
        empty = false,
        length = length,
        d = index,
        byPeriodLength = byPeriodLength,
        byPeriodCount = byPeriodCount,
        usedCount = usedCount
    )
}

@Composable
@Preview
private fun FreezeCalendarModalPreview() {
    val today = LocalDate.now()
    val completedDeliveries = listOf(
        createDeliveryShow(101, 1, today.minusDays(10), 2, DeliveryStatus.Completed),
        createDeliveryShow(102, 2, today.minusDays(7), 3, DeliveryStatus.Completed)
    )
    val showDeliveries = listOf(
        createDeliveryShow(1, 3, today.plusDays(1), 2, DeliveryStatus.Upcoming),
        createDeliveryShow(2, 4, today.plusDays(4), 3, DeliveryStatus.Upcoming),
        createDeliveryShow(3, 5, today.plusDays(15), 2, DeliveryStatus.Upcoming),
        createDeliveryShow(4, 6, today.plusDays(18), 3, DeliveryStatus.Upcoming)
    )
    // With 10 total and 4 used freeze days, 6 remain. The 2- and 3-day upcoming deliveries fit,
    // but together with a further 3-day one they would reach 8 and exceed the limit.
    val frozenDeliveries = listOf(
        createDeliveryFreeze(
            10, 1, today.plusDays(8), 2,
            byPeriodCount = 10,
            byPeriodLength = 14,
            usedCount = 4
        ),
        createDeliveryFreeze(
            11, 2, today.plusDays(11), 3,
            byPeriodCount = 10,
            byPeriodLength = 14,
            usedCount = 4
        ),
    )

    MFoodTheme {
        FreezeCalendarModalBottomSheet(
            deliveries = DeliveriesState(
                completed = completedDeliveries,
                shows = showDeliveries + frozenDeliveries
            ),
            freezeDetails = FreezeDetailsState(
                totalFreezeDays = 10,
                availableFreezeDays = 14,
                usedFreezeDays = 4
            ),
            onDismiss = {},
            onConfirm = { _, _ -> },
            sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)
        )
    }
}
