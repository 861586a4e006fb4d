/*
 * Declares the Retrofit endpoints for meal programs. Each suspend method sends one GET request
 * relative to the configured base URL, fills path and query values from its arguments, and returns
 * the response body deserialized into a DTO.
 */
package com.zenretec.myfood.core.data.program.api

import com.zenretec.myfood.core.data.program.model.ProgramActualMenuDto
import com.zenretec.myfood.core.data.program.model.ProgramCarouselDto
import com.zenretec.myfood.core.data.program.model.ProgramDefaultsDto
import com.zenretec.myfood.core.data.program.model.ProgramDto
import com.zenretec.myfood.core.data.program.model.ProgramModifiersDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ProgramApi {

    @GET("api/program/defaults")
    suspend fun getProgramDefaults(
        @Query("departmentId") departmentId: Int,
        @Query("regionId") regionId: Int,
    ): ProgramDefaultsDto

    @GET("api/program/modifiers")
    suspend fun getProgramModifiers(
        @Query("departmentId") departmentId: Int,
        @Query("regionId") regionId: Int,
    ): List<ProgramModifiersDto>

    /**
     * The paging values are sent even when the caller omits them, as page 1 with 100 items per
     * page.
     */
    @GET("api/program/{id}/carousel")
    suspend fun getProgramCarousel(
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("perPage") perPage: Int = 100,
    ): ProgramCarouselDto

    /**
     * Dates are plain strings, so the caller must format startDate as the server expects; nothing
     * here checks it.
     */
    @GET("api/program")
    suspend fun getPrograms(
        @Query("departmentId") departmentId: Int,
        @Query("regionId") regionId: Int,
        @Query("startDate") startDate: String,
    ): List<ProgramDto>

    @GET("api/program/{id}")
    suspend fun getProgramById(
        @Path("id") id: Int,
        @Query("regionId") regionId: Int,
    ): ProgramDto


    /**
     * Sends both date and startDate. The program is named in the path, and the query is scoped by
     * departmentId rather than regionId.
     */
    @GET("api/program/{programId}/menu")
    suspend fun getActualMenuByIdAndDate(
        @Path("programId") programId: Int,
        @Query("departmentId") departmentId: Int,
        @Query("date") date: String,
        @Query("startDate") startDate: String,
    ): ProgramActualMenuDto
}
