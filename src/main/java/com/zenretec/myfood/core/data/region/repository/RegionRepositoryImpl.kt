/*
 * Implements the region repository by combining the remote region API with a local data source.
 * Selection, confirmation and the cached list are read and written only through the data source.
 * The full list and nearest-region detection come from the network, wrapped in safeApiCall
 * results. Fetching the full list also refreshes the cache, so getCachedRegions reflects the last
 * successful getRegions call.
 */
package com.zenretec.myfood.core.data.region.repository

import com.zenretec.myfood.core.data.region.api.RegionApi
import com.zenretec.myfood.core.data.region.model.toDomain
import com.zenretec.myfood.core.data.region.source.RegionDataSource
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.network.safeApiCall
import com.zenretec.myfood.features.main.domain.model.Location
import kotlinx.coroutines.flow.Flow

class RegionRepositoryImpl(
    private val regionApi: RegionApi,
    private val regionDataSource: RegionDataSource
) : RegionRepository {

    override fun getSelectedRegionFlow(): Flow<Region?> = regionDataSource.regionFlow

    override suspend fun getSelectedRegion(): Region? = regionDataSource.getRegion()

    override suspend fun setSelectedRegion(region: Region) {
        regionDataSource.saveRegion(region)
    }
    /**
     * A data source with nothing cached returns null, which becomes an empty list here.
     */
    override suspend fun getCachedRegions(): List<Region> = regionDataSource.getCachedRegions().orEmpty()

    // Successful responses are mapped to domain regions and cached before being returned
    override suspend fun getRegions(): Result<List<Region>, DataError> =
        when (val result = safeApiCall { regionApi.regions() }) {
            is Result.Success -> {
                val regions = result.data.map { it.toDomain() }
                // A failed request never reaches this step, so any previously cached list stays
                // untouched.
                regionDataSource.saveRegions(regions)
                Result.Success(regions)
            }
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Unlike getRegions, this returns only the id, writes nothing to the data source, and passes
     * errors through unchanged.
     */
    override suspend fun getNearestAvailableRegionId(location: Location): Result<Int, DataError> =
        when (val result = safeApiCall {
            regionApi.detect(
                longitude = location.longitude,
                latitude = location.latitude
            )
        }) {
            is Result.Success -> Result.Success(result.data.regionId)
            is Result.Error -> Result.Error(result.error)
        }

    override suspend fun isRegionConfirmed(): Boolean = regionDataSource.isRegionConfirmed()

    override suspend fun setRegionConfirmed(confirmed: Boolean) {
        regionDataSource.setRegionConfirmed(confirmed)
    }
    override suspend fun clearRegion() { regionDataSource.clearRegion() }
}
