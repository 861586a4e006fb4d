/*
 * Retrofit declarations for the stories feed and for marking slides as viewed. A null page or
 * perPage is omitted from the query string by Retrofit. markSlideAsShown returns nothing, and a
 * non-2xx reply surfaces as an exception.
 */
package com.zenretec.myfood.core.data.stories.api

import com.zenretec.myfood.core.data.stories.model.StoriesFeedPaginationDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StoriesApi {

    @GET("/api/stories/feed")
    suspend fun getStoriesFeed(
        @Query("feed") feed: String,
        @Query("page") page: Int?,
        @Query("perPage") perPage: Int?,
        @Query("departmentId") departmentId: Int,
        @Query("regionId") regionId: Int,
        @Query("show") show: String,
    ): StoriesFeedPaginationDto

    @POST("/api/stories/slides/{slideId}/shown")
    suspend fun markSlideAsShown(
        @Path("slideId") slideId: Int
    )
}
