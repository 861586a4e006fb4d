/*
 * Finds the region nearest to the current location in three suspending steps: get the location,
 * ask the region repository for the nearest available region id, then find that id in the full
 * region list. Each step returns early on failure, and every error becomes this use case's own
 * DomainError, so callers handle one error type.
 */
package com.zenretec.myfood.features.main.domain.usecase

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Error
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.features.main.data.source.LocationDataSource
import com.zenretec.myfood.features.main.domain.repository.LocationRepository

class GetNearestRegionUseCase(
    private val locationRepository: LocationRepository,
    private val regionRepository: RegionRepository
) {
    /**
     * Only the permission and availability failures keep their meaning; any other failure
     * collapses into Unknown.
     */
    sealed interface DomainError : Error {
        data object PermissionDenied : DomainError
        data object LocationUnavailable : DomainError
        data object Unknown : DomainError
    }

    suspend operator fun invoke(): Result<Region, DomainError> {
        val location = when (val result = locationRepository.getCurrentLocation()) {
            is Result.Success -> result.data
            is Result.Error -> return Result.Error(result.error.toDomain())
        }

        val nearestId = when (val result = regionRepository.getNearestAvailableRegionId(location)) {
            is Result.Success -> result.data
            is Result.Error -> return Result.Error(result.error.toDomain())
        }

        return when (val result = regionRepository.getRegions()) {
            is Result.Success -> {
                // An id missing from the list yields Unknown rather than a region; for example,
                // nearest id 5 against regions 1 and 2 gives Error(Unknown).
                val region = result.data.firstOrNull { it.regionId == nearestId }
                if (region != null) Result.Success(region)
                else Result.Error(DomainError.Unknown)
            }
            is Result.Error -> Result.Error(result.error.toDomain())
        }
    }

    /**
     * The when has no else branch, so any new location error case must be mapped here before this
     * compiles.
     */
    private fun LocationDataSource.LocationError.toDomain(): DomainError = when (this) {
        LocationDataSource.LocationError.PermissionDenied -> DomainError.PermissionDenied
        LocationDataSource.LocationError.LocationUnavailable -> DomainError.LocationUnavailable
        LocationDataSource.LocationError.Unknown -> DomainError.Unknown
    }

    private fun DataError.toDomain(): DomainError = when (this) {
        else -> DomainError.Unknown
    }
}
