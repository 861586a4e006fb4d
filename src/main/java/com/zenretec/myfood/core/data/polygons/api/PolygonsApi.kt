/*
 * Declares two Retrofit POST endpoints for delivery polygons. Each takes its filter as a JSON body
 * and returns a list in the same polygon group DTO shape, which PolygonsMapper turns into domain
 * models.
 */
package com.zenretec.myfood.core.data.polygons.api

import com.zenretec.myfood.core.data.polygons.model.GetPolygonsListRequestDto
import com.zenretec.myfood.core.data.polygons.model.PolygonsListResponseDto
import com.zenretec.myfood.core.data.polygons.model.SearchPolygonsRequestDto
import retrofit2.http.Body
import retrofit2.http.POST

interface PolygonsApi {

    /**
     * Получить список полигонов.
     */
    @POST("api/polygons/list")
    suspend fun getPolygonsList(
        @Body body: GetPolygonsListRequestDto
    ): List<PolygonsListResponseDto>

    /**
     * Поиск по полигонам.
     */
    @POST("api/polygons/search")
    suspend fun searchPolygons(
        @Body body: SearchPolygonsRequestDto
    ): List<PolygonsListResponseDto>
}
