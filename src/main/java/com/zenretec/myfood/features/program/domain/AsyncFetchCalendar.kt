package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously fetches the available new order dates from the calendar repository based on the user's location and program pricing.
 *
 * This suspending function retrieves dates when new orders can be placed, filtered by geographic coordinates, selected price, and calendar month.
 *
 * @param longitude The longitude of the user's location.
 * @param latitude The latitude of the user's location.
 * @param priceId The identifier of the selected price option.
 * @param year The year for which available order dates are requested.
 * @param month The month for which available order dates are requested.
 * @return A [Deferred] [Result] containing [AvailableDates] with available dates on success or a [DataError] on failure.
 */
suspend fun ProgramInteractor.asyncFetchCalendar(
    longitude: Double,
    latitude: Double,
    priceId: Int,
    year: Int,
    month: Int
):Deferred<Result<AvailableDates,DataError>>{
    // coroutineScope waits for the async child before returning, so several of these calls made
    // one after another run in sequence, not side by side; the returned Deferred is already
    // complete.
    return coroutineScope {
        async {
            // If this throws, the error surfaces from this function itself, not later from await.
            calendarRepository.getNewOrderDates(
                longitude = longitude,
                latitude = latitude,
                priceId = priceId,
                year = year,
                month = month
            )
        }
    }
}
