/*
 * Implements the domain polygon repository by packing query arguments into request DTOs, calling
 * the polygons API and passing each response through the mapper to get domain polygon groups. Both
 * calls run inside safeApiCall, so callers receive a Result holding either the mapped list or a
 * DataError.
 */
package com.zenretec.myfood.core.data.polygons.repository

import com.zenretec.myfood.core.data.polygons.api.PolygonsApi
import com.zenretec.myfood.core.data.polygons.mapper.PolygonsMapper
import com.zenretec.myfood.core.data.polygons.model.GetPolygonsListRequestDto
import com.zenretec.myfood.core.data.polygons.model.SearchPolygonsRequestDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.network.safeApiCall

class PolygonsRepositoryImpl(
    private val api: PolygonsApi,
    private val mapper: PolygonsMapper
) : PolygonsRepository {

    override suspend fun searchPolygons(
        departmentId: Int,
        regionId: Int,
        lon: Double,
        lat: Double,
        clientId: Int?,
        packageId: Int?,
        priceId: Int?
    ): Result<List<PolygonGroupDomain>, DataError> = safeApiCall {
        // Arguments are positional, so their order must match the DTO's constructor; lon and lat
        // share a type, so a swap would still compile. The nullable client, package and price ids
        // pass through unchanged.
        val dto = SearchPolygonsRequestDto(departmentId, regionId, lon, lat, clientId, packageId, priceId)
        mapper.toDomain(api.searchPolygons(dto))
    }

    override suspend fun getPolygonsList(
        departmentId: Int,
        regionId: Int?
    ): Result<List<PolygonGroupDomain>, DataError> = safeApiCall {
        val dto = GetPolygonsListRequestDto(departmentId, regionId)
        mapper.toDomain(api.getPolygonsList(dto))
    }
}
