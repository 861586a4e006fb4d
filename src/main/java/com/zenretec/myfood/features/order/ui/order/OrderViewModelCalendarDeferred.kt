/*
 * Fetches the delivery dates on offer when changing an order, through the view model's calendar
 * repository, for the month containing the given day.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import java.time.LocalDate

/**
 * Only year and month of today reach the repository, so any two days in one month produce the same
 * request.
 */
internal suspend fun OrderViewModel.loadUpdateDeliveryDates(
    firstDeliveryId: Int,
    longitude: Double,
    latitude: Double,
    today: LocalDate
): Result<AvailableDates, DataError> = this.calendarRepository.getUpdateDeliveryDates(
    firstDeliveryId,
    longitude,
    latitude,
    today.year,
    today.monthValue
)
