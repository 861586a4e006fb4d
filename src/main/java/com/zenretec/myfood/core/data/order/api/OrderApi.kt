/*
 * Declares the Retrofit endpoints for the signed-in user's orders. Each one is a suspend call that
 * Retrofit turns into an HTTP request, and the JSON body is converted into the named DTO. Paths
 * start with a slash, so Retrofit resolves them against the host of the base URL rather than
 * appending them to its path. Reads cover order pages, details, deliveries, freezes, discounts,
 * receipt data and the Sbp URL. Writes update deliveries, add or remove freezes, create orders and
 * move orders early.
 */
package com.zenretec.myfood.core.data.order.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.order.model.CreateOrderRequestDto
import com.zenretec.myfood.core.data.order.model.CreateOrderResponseDto
import com.zenretec.myfood.core.data.order.model.DiscountsAndBonusesResponseDto
import com.zenretec.myfood.core.data.order.model.FreezeDeliveryRequestDto
import com.zenretec.myfood.core.data.order.model.MoveOrderEarlyRequestDto
import com.zenretec.myfood.core.data.order.model.OrderDeliveriesDto
import com.zenretec.myfood.core.data.order.model.OrderDetailsDto
import com.zenretec.myfood.core.data.order.model.OrderFreezesInfoDto
import com.zenretec.myfood.core.data.order.model.OrderFreezesListDto
import com.zenretec.myfood.core.data.order.model.OrderPageDto
import com.zenretec.myfood.core.data.order.model.ReceiptDataDto
import com.zenretec.myfood.core.data.order.model.SbpUrlDto
import com.zenretec.myfood.core.data.order.model.UpdateDeliveryRequestDto
import com.zenretec.myfood.core.data.order.model.UpdateDeliveryResponseDto

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderApi {
    /**
     * Callers pass only page, perPage and the active flag. departmentId defaults to the build-time
     * BuildConfig.DEPARTMENT_ID and sortOrder defaults to "desc", so a build queries one
     * department unless a caller overrides it.
     */
    @GET("/api/current-user/orders")
    suspend fun getOrders(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("active") active: Boolean,
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID,
        @Query("sortOrder") sortOrder: String = "desc",
    ): OrderPageDto

    @GET("/api/current-user/orders/{orderId}")
    suspend fun getOrderInfo(
        @Path("orderId") orderId: Int,
    ): OrderDetailsDto

    @GET("/api/current-user/orders/{orderId}/deliveries")
    suspend fun getOrderDeliveries(
        @Path("orderId") orderId: Int,
    ): OrderDeliveriesDto

    @GET("/api/current-user/orders/{orderId}/deliveries/{deliveryId}")
    suspend fun getDelivery(
        @Path("orderId") orderId: Int,
        @Path("deliveryId") deliveryId: Int,
    ): UpdateDeliveryResponseDto

    /**
     * PATCH sends the request body and returns the same DTO type as getDelivery.
     */
    @PATCH("/api/current-user/orders/{orderId}/deliveries/{deliveryId}")
    suspend fun updateDelivery(
        @Path("orderId") orderId: Int,
        @Path("deliveryId") deliveryId: Int,
        @Body request: UpdateDeliveryRequestDto,
    ): UpdateDeliveryResponseDto
    @GET("/api/current-user/orders/{orderId}/freezes/info")
    suspend fun getFreezesInfo(
        @Path("orderId") orderId: Int,
    ): OrderFreezesInfoDto

    @GET("/api/current-user/orders/{orderId}/freezes")
    suspend fun getFreezes(
        @Path("orderId") orderId: Int,
    ): OrderFreezesListDto

    @GET("/api/current-user/orders/{orderId}/discounts-and-bonuses")
    suspend fun getDiscountsAndBonuses(
        @Path("orderId") orderId: Int
    ): DiscountsAndBonusesResponseDto
    /**
     * Returns Unit, so any response body is discarded. For suspend functions Retrofit reports a
     * non-2xx status by throwing, which is the only failure signal callers get from this call.
     */
    @POST("/api/current-user/orders/{orderId}/freezes")
    suspend fun freezeDelivery(
        @Path("orderId") orderId: Int,
        @Body request: FreezeDeliveryRequestDto,
    )

    /**
     * The freeze to remove is addressed by a deliveryId under the freezes path, not by a freeze
     * id.
     */
    @DELETE("/api/current-user/orders/{orderId}/freezes/{deliveryId}")
    suspend fun unfreezeDelivery(
        @Path("orderId") orderId: Int,
        @Path("deliveryId") deliveryId: Int,
    )
    @POST("/api/current-user/orders")
    suspend fun createOrder(
        @Body request: CreateOrderRequestDto
    ):CreateOrderResponseDto

    @POST("/api/current-user/orders/{id}/move-early")
    suspend fun moveOrderEarly(@Path("id") orderId: Int, @Body request: MoveOrderEarlyRequestDto)

    /**
     * providerName is inserted as a path segment, which Retrofit URL-encodes by default.
     */
    @GET("/api/current-user/orders/{orderId}/receipt-data/{providerName}")
    suspend fun getReceiptData(
        @Path("orderId") orderId: Int,
        @Path("providerName") providerName: String
    ): ReceiptDataDto

    @GET("/api/current-user/orders/{orderId}/sbp")
    suspend fun getSbpUrl(
        @Path("orderId") orderId: Int
    ): SbpUrlDto

}
