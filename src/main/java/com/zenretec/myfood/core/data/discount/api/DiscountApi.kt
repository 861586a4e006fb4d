/*
 * Retrofit endpoints that validate discount codes, either alone or together with order details;
 * both calls suspend and decode into the same response type.
 */
package com.zenretec.myfood.core.data.discount.api

import com.zenretec.myfood.core.data.discount.model.DiscountValidateRequestDto
import com.zenretec.myfood.core.data.discount.model.DiscountValidateResponseDto
import com.zenretec.myfood.core.data.discount.model.DiscountValidateWithOrderRequestDto
import retrofit2.http.Body
import retrofit2.http.POST

interface DiscountApi {

    /**
     * A leading slash resolves this path against the host root and ignores any path in the base
     * URL.
     */
    @POST("/api/discount/validate")
    suspend fun validateDiscount(
        @Body request: DiscountValidateRequestDto
    ): DiscountValidateResponseDto

    @POST("/api/current-user/discount/validate")
    suspend fun validateDiscountWithOrder(
        @Body request: DiscountValidateWithOrderRequestDto
    ): DiscountValidateResponseDto
}
