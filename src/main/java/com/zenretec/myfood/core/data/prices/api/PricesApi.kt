/*
 * Retrofit endpoint that fetches one price record, with the id placed into the URL path.
 */
package com.zenretec.myfood.core.data.prices.api

import com.zenretec.myfood.core.data.prices.model.PriceDto
import retrofit2.http.GET
import retrofit2.http.Path

interface PricesApi {
    @GET("api/prices/{id}")
    suspend fun getPrices(
        @Path("id") id: Int
    ): PriceDto
}
