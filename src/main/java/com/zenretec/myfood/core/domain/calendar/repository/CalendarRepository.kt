/*
 * Declares suspending calendar calls that fetch available dates for one year and month, either for
 * a new order by location and price or for moving an existing delivery. A further call reschedules
 * that delivery to a chosen date. Each call returns a Result carrying a DataError on failure.
 */
package com.zenretec.myfood.core.domain.calendar.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import java.time.LocalDate

interface CalendarRepository {
    suspend fun getNewOrderDates(
        longitude: Double,
        latitude: Double,
        priceId: Int,
        year: Int,
        month: Int
    ): Result<AvailableDates, DataError>

    suspend fun getUpdateDeliveryDates(
        deliveryId: Int,
        longitude: Double,
        latitude: Double,
        year: Int,
        month: Int
    ): Result<AvailableDates, DataError>

    suspend fun rescheduleDelivery(
        deliveryId: Int,
        newDate: LocalDate
    ): Result<Unit, DataError>
}
