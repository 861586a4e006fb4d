/*
 * Retrofit endpoint that fetches the latest available app version as a VersionDto.
 */
package com.zenretec.myfood.core.data.version.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.version.model.VersionDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface VersionApi {

    /**
     * departmentId defaults to the build's DEPARTMENT_ID string parsed to Int, so callers can omit
     * it.
     */
    @GET("/api/device/version")
    @Headers("User-Agent: Android")
    suspend fun getLatestAvailableVersion(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID.toInt(),
    ): VersionDto
}
