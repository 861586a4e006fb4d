/*
 * Fetches polygon groups for the order, choosing a plain list or a filtered search by the order's
 * priceId.
 */
package com.zenretec.myfood.features.order.ui.details

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.region.model.Region
import kotlinx.coroutines.flow.first

internal suspend fun OrderDetailsViewModel.loadPolygonGroups(
    region: Region?,
): Result<List<PolygonGroupDomain>, DataError> {
    // With priceId 0 the groups are listed by the passed region's ID, and otherwise they are
    // searched by the order's regionId, program and price.
    return if (state.value.orderInfo.priceId == 0) {
        polygonsRepository.getPolygonsList(
            departmentId = BuildConfig.DEPARTMENT_ID,
            regionId = region?.regionId,
        )
    } else {
        // A null region sends 0.0 coordinates, and first() suspends until the user flow emits,
        // then uses that single user's ID.
        polygonsRepository.searchPolygons(
            departmentId = BuildConfig.DEPARTMENT_ID,
            regionId = state.value.orderInfo.regionId,
            lon = region?.longitude ?: 0.0,
            lat = region?.latitude ?: 0.0,
            clientId = userRepository.user.first().id,
            packageId = state.value.orderInfo.programId,
            priceId = state.value.orderInfo.priceId,
        )
    }
}
