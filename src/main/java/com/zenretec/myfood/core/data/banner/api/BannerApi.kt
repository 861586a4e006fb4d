/*
 * Declares the Retrofit endpoints for banner content: a paged list filtered by department, region,
 * place and audience, and a single banner by id. Both suspend functions issue GET requests on
 * paths starting at the host root.
 */
package com.zenretec.myfood.core.data.banner.api

import com.zenretec.myfood.core.data.banner.model.BannerDto
import com.zenretec.myfood.core.data.banner.model.BannersPaginationDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BannerApi {
    @GET("/api/content")
    suspend fun getBanners(
        @Query("departmentId") departmentId: Int,
        @Query("regionId") regionId: Int,
        @Query("place") place: String,
        @Query("showFor") showFor: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): BannersPaginationDto

    @GET("/api/content/{id}")
    suspend fun getBanner(@Path("id") id: String): BannerDto
}
