/*
 * Declares the Retrofit endpoints for the delivery calendar. Two GET calls return the available
 * dates for one month at a location, either for a new order or for moving an existing delivery. A
 * POST call sends the chosen date to reschedule that delivery.
 */
package com.zenretec.myfood.core.data.calendar.api

import com.zenretec.myfood.core.data.calendar.model.AvailableDatesDto
import com.zenretec.myfood.core.data.calendar.model.RescheduleDeliveryDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CalendarApi {

    @GET(value = "api/calendar/new-order")
    suspend fun getNewOrderDates(
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("priceId") priceId: Int,
        @Query("year") year: Int,
        @Query("month") month: Int
    ): AvailableDatesDto

    /**
     * Unlike the new-order query, this one sends no priceId, because the delivery is identified in
     * the path.
     */
    @GET(value = "api/calendar/update-delivery/{deliveryId}")
    suspend fun getUpdateDeliveryDates(
        @Path("deliveryId") deliveryId: Int,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("year") year: Int,
        @Query("month") month: Int
    ): AvailableDatesDto

    /**
     * There is no return type, so a successful call yields Unit, and a failed call shows up as a
     * thrown exception.
     */
    @POST(value = "api/calendar/reschedule-delivery/{deliveryId}")
    suspend fun rescheduleDelivery(
        @Path("deliveryId") deliveryId: Int,
        @Body body: RescheduleDeliveryDto
    )
}
