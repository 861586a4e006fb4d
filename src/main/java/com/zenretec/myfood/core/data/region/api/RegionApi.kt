/*
 * Declares the Retrofit endpoints that list regions and detect the nearest available region. Both
 * send a departmentId that defaults to the build's configured department.
 */
package com.zenretec.myfood.core.data.region.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.region.model.NearestAvailableRegionId
import com.zenretec.myfood.core.data.region.model.RegionDto
import retrofit2.http.GET
import retrofit2.http.Query

interface RegionApi {
    @GET("/api/regions")
    suspend fun regions(
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID
    ): List<RegionDto>

    /**
     * Named arguments are advisable, since longitude is declared before latitude and both are
     * Doubles.
     */
    @GET("/api/regions/detect")
    suspend fun detect(
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID
    ): NearestAvailableRegionId
}
