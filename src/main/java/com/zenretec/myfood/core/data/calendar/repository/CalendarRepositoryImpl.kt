/*
 * Fetches bookable delivery dates from CalendarApi and converts each response through
 * CalendarMapper, returning Result values built by safeApiCall. A separate call books a new date
 * for an existing delivery. For new orders, a single call covers four consecutive months,
 * requested one after another.
 */
package com.zenretec.myfood.core.data.calendar.repository

import com.zenretec.myfood.core.data.calendar.api.CalendarApi
import com.zenretec.myfood.core.data.calendar.mapper.CalendarMapper
import com.zenretec.myfood.core.data.calendar.model.RescheduleDeliveryDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.network.safeApiCall
import java.time.LocalDate

internal class CalendarRepositoryImpl(
    private val api: CalendarApi,
    private val mapper: CalendarMapper,
) : CalendarRepository {

    override suspend fun getNewOrderDates(
        longitude: Double,
        latitude: Double,
        priceId: Int,
        year: Int,
        month: Int
    ): Result<AvailableDates, DataError> = safeApiCall {
        // Accumulates the date strings from all four monthly responses, in the order the months
        // are requested.
        val all = mutableListOf<String>()
        // Starts from the first day of the requested year and month.
        val now = LocalDate.of(year, month, 1)

        // Collects dates for the requested month and the next three
        repeat(4) { shift ->
            val date = now.plusMonths(shift.toLong())
            // Shift runs 0 to 3, and plusMonths rolls the year over: a request for month 11
            // fetches months 11 and 12 of that year, then months 1 and 2 of the next year.
            val dto = api.getNewOrderDates(longitude, latitude, priceId, date.year, date.monthValue)
            val domain = mapper.toDomain(dto)
            all.addAll(domain.dates)
        }

        // distinct removes strings repeated across months and keeps each first occurrence, so
        // earlier months' dates stay first.
        AvailableDates(all.distinct())
    }

    override suspend fun getUpdateDeliveryDates(
        deliveryId: Int,
        longitude: Double,
        latitude: Double,
        year: Int,
        month: Int
    ): Result<AvailableDates, DataError> = safeApiCall {
        // Unlike new-order dates, only the one requested month is fetched here.
        mapper.toDomain(api.getUpdateDeliveryDates(deliveryId, longitude, latitude, year, month))
    }

    /**
     * The date is sent as LocalDate.toString, which gives the ISO yyyy-MM-dd form.
     */
    override suspend fun rescheduleDelivery(deliveryId: Int, newDate: LocalDate): Result<Unit, DataError> =
        safeApiCall { api.rescheduleDelivery(deliveryId, RescheduleDeliveryDto(newDate.toString())) }

}
