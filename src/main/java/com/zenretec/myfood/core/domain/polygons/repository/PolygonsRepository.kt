/*
 * Declares a suspend contract for loading delivery polygon groups for a department, returning the
 * groups or a DataError.
 */
package com.zenretec.myfood.core.domain.polygons.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain

interface PolygonsRepository {
    suspend fun getPolygonsList(
        departmentId: Int,
        regionId: Int? = null
    ): Result<List<PolygonGroupDomain>, DataError>

    /**
     * Longitude comes before latitude here. CalculateRegionTimeInfo passes lon, then lat, and
     * reads only the first polygon of the first group returned.
     */
    suspend fun searchPolygons(
        departmentId: Int,
        regionId: Int,
        lon: Double,
        lat: Double,
        clientId: Int? = null,
        packageId: Int? = null,
        priceId: Int? = null
    ): Result<List<PolygonGroupDomain>, DataError>
}
