/*
 * Declares the Retrofit endpoints for the current user: reading and patching the profile, fetching
 * referral statistics, validating account deletion and deleting the account. Each method is a
 * suspend function whose response is deserialized into the matching DTO, which the mapper files
 * turn into domain models.
 */
package com.zenretec.myfood.core.data.user.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.user.model.ProfileDeleteCheckResultDto
import com.zenretec.myfood.core.data.user.model.ProfileDeletedResultDto
import com.zenretec.myfood.core.data.user.model.ReferralInfoDto
import com.zenretec.myfood.core.data.user.model.UserDto
import com.zenretec.myfood.core.data.user.model.UserUpdateRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    /**
     * When no argument is given, departmentId defaults to the build-time DEPARTMENT_ID string
     * parsed with toInt, which throws NumberFormatException if that string is not an integer.
     */
    @GET("/api/current-user/info")
    suspend fun getUser(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID.toInt()
    ): UserDto

    /**
     * The response is deserialized as the same UserUpdateRequestDto type that was sent.
     */
    @PATCH("/api/current-user/info")
    suspend fun updateUser(
        @Body request: UserUpdateRequestDto,
    ): UserUpdateRequestDto

    // ========= Реф. информация текущего пользователя =========
    @GET("/api/current-user/referral-info")
    suspend fun getReferralInfo(): ReferralInfoDto

    /**
     * Both delete endpoints are POSTs with no body.
     */
    @POST("/api/current-user/delete/validate")
    suspend fun checkProfileDelete(): ProfileDeleteCheckResultDto

    @POST("/api/current-user/delete")
    suspend fun deleteProfile(): ProfileDeletedResultDto

}
