/*
 * Retrofit declarations for listing and deleting the current user's saved cards. Both requests
 * send a departmentId query that defaults to the build's configured department.
 */
package com.zenretec.myfood.core.data.card.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.user.model.UserCardDto
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CardApi {
    @GET("/api/current-user/cards")
    suspend fun getCards(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID,
    ): List<UserCardDto>

    /**
     * The response body is read as a Boolean.
     */
    @DELETE("/api/current-user/cards/{cardId}")
    suspend fun deleteCard(
        @Path("cardId") cardId: Int,
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID,
    ): Boolean
}
