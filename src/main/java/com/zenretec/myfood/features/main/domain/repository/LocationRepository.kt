/*
 * Declares a suspending lookup of the current location that reports failures as location data
 * source errors inside a Result.
 */
package com.zenretec.myfood.features.main.domain.repository

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.main.data.source.LocationDataSource
import com.zenretec.myfood.features.main.domain.model.Location

interface LocationRepository {
    suspend fun getCurrentLocation(): Result<Location, LocationDataSource.LocationError>
}
