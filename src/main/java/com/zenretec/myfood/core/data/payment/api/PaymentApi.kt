/*
 * Declares the Retrofit suspend endpoints for payments: listing the current user's saved cards,
 * fetching a provider's keys for a department and region, and paying an order with a saved card.
 */
package com.zenretec.myfood.core.data.payment.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.payment.model.PayCardRequestDto
import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.core.data.payment.model.PaymentKeysDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentApi {
    /**
     * The department defaults to the build-configured value, parsed on each call; a null number is
     * left out of the query.
     */
    @GET("/api/current-user/cards")
    suspend fun getCards(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID.toInt(),
        @Query("number") number: String? = null
    ): List<PaymentCardDto>

    @GET("/api/payment/{providerName}/keys/{departmentId}/{regionId}")
    suspend fun getPaymentKeys(
        @Path("providerName") providerName: String,
        @Path("departmentId") departmentId: Int,
        @Path("regionId") regionId: Int
    ) : PaymentKeysDto

    @POST("/api/current-user/cards/{cardId}/pay")
    suspend fun payWithCard(
        @Path("cardId") cardId: Int,
        @Body request: PayCardRequestDto
    ): String
}
