/*
 * Retrofit endpoints for the current user's subscription flags: a GET reads them for a department,
 * and a PATCH sends a SubscriptionsDto and returns the resulting DTO.
 */
package com.zenretec.myfood.features.profile.data.settings.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.features.profile.data.settings.model.SubscriptionsDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Query

interface SubscriptionApi {
    /**
     * departmentId defaults to the build's department, so callers may omit it.
     */
    @GET("/api/current-user/subscriptions")
    suspend fun getSubscriptions(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID
    ): SubscriptionsDto

    @PATCH("/api/current-user/subscriptions")
    suspend fun updateSubscriptions(@Body subscriptionsDto: SubscriptionsDto): SubscriptionsDto
}
