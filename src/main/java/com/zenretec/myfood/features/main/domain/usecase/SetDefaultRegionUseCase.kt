/*
 * Selects a fixed default region by its id, but only if the repository's region list contains it.
 */
package com.zenretec.myfood.features.main.domain.usecase

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.repository.RegionRepository

class SetDefaultRegionUseCase(
    private val regionRepository: RegionRepository
) {
    companion object {
        private const val DEFAULT_REGION_ID = 2
    }

    /**
     * Does nothing and reports nothing when the list fails to load or has no region with that id.
     */
    suspend operator fun invoke() {
        val result = regionRepository.getRegions()
        if (result is Result.Success) {
            val region = result.data.firstOrNull { it.regionId == DEFAULT_REGION_ID }
            region?.let { regionRepository.setSelectedRegion(it) }
        }
    }
}
