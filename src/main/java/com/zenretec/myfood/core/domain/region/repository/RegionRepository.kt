package com.zenretec.myfood.core.domain.region.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.features.main.domain.model.Location
import kotlinx.coroutines.flow.Flow

interface RegionRepository {
    /** All available regions. */
    suspend fun getRegions(): Result<List<Region>, DataError>
    /** Cached regions list if any. */
    suspend fun getCachedRegions(): List<Region>
    /** Currently selected region, if any. */
    suspend fun getSelectedRegion(): Region?
    /** Flow of selected region for reactive UI. */
    fun getSelectedRegionFlow(): Flow<Region?>
    /** Whether the user explicitly chose the region. Prevents sync override. */
    suspend fun isRegionConfirmed(): Boolean
    suspend fun setSelectedRegion(region: Region)
    /**
     * SyncUserRegionUseCase sets this to true after it applies the profile region. Once it is
     * true, every later sync returns early and never overrides the selected region.
     */
    suspend fun setRegionConfirmed(confirmed: Boolean)
    /** Clear the selected region. */
    suspend fun clearRegion()
    /** Get nearest available region id by the given coordinates. */
    suspend fun getNearestAvailableRegionId(location: Location): Result<Int?, DataError>
}
