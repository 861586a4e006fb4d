/*
 * Renders FreezeCalendarModalBottomSheet in a Compose preview inside MFoodTheme, fed with sample
 * deliveries built relative to today. Two private factories fill DeliveryState.Show and
 * DeliveryState.Freeze with fixed placeholder text, times and address, varying only ids, ordinal,
 * dates, lengths, status and period counts. The preview mixes completed, upcoming and frozen
 * entries so the calendar has each kind to draw, and frozen entries travel in the same shows list
 * as upcoming ones.
 */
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

private fun createDeliveryShow(
    id: Int,
    dayNumber: Int,  // d кладем как порядковый номер
    date: LocalDate,
    length: Int,
    status: DeliveryStatus = DeliveryStatus.Upcoming
): DeliveryState.Show {
    // LocalDate.toString yields the ISO uuuu-MM-dd form, so the date reaches the state as text
    // rather than a LocalDate.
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

/**
 * Every freeze built here gets id 1, so only deliveryId and index tell two freezes apart.
 */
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
    // The end day is inclusive: a start of today+11 with length 3 ends at today+13, and a length
    // of 0 would end the day before the start.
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
    // All dates hang off the current day, so the preview shows the same layout shifted to whatever
    // day it is rendered.
    val today = LocalDate.now()
    val completedDeliveries = listOf(
        createDeliveryShow(101, 1, today.minusDays(10), 2, DeliveryStatus.Completed),
        createDeliveryShow(102, 2, today.minusDays(7), 3, DeliveryStatus.Completed)
    )
    // Upcoming shows start at today+1, +4, +15 and +18, leaving the freezes at today+8 to +9 and
    // today+11 to +13 in the gap between them.
    val showDeliveries = listOf(
        createDeliveryShow(1, 3, today.plusDays(1), 2, DeliveryStatus.Upcoming),
        createDeliveryShow(2, 4, today.plusDays(4), 3, DeliveryStatus.Upcoming),
        createDeliveryShow(3, 5, today.plusDays(15), 2, DeliveryStatus.Upcoming),
        createDeliveryShow(4, 6, today.plusDays(18), 3, DeliveryStatus.Upcoming)
    )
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
