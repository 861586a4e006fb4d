package com.zenretec.myfood.features.main.data.repository

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.main.data.model.toDomain
import com.zenretec.myfood.features.main.data.source.LocationDataSource
import com.zenretec.myfood.features.main.domain.model.Location
import com.zenretec.myfood.features.main.domain.repository.LocationRepository

class LocationRepositoryImpl(
    private val locationDataSource: LocationDataSource
) : LocationRepository {
    
    override suspend fun getCurrentLocation(): Result<Location, LocationDataSource.LocationError> {
        return locationDataSource.getCurrentLocation().let { result ->
            when (result) {
                is Result.Success -> {
                    Result.Success(result.data.toDomain())
                }
                is Result.Error -> {
                    // The repository reuses the data source's LocationError type, so the failure
                    // is rewrapped as it is, with no translation.
                    Result.Error(result.error)
                }
            }
        }
    }
}
