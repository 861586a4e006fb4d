package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously fetches a list of polygon groups associated with the specified department and region IDs.
 *
 * This suspending function queries the polygons repository to retrieve a list of polygon groups that are
 * relevant to a particular geographic division defined by department and region.
 *
 * @param departmentId The identifier of the department.
 * @param regionId The identifier of the region.
 * @return A [Deferred] [Result] containing either a list of [PolygonGroupDomain] on success or a [DataError] on failure.
 */
suspend fun ProgramInteractor.asyncFetchPolygons(
    departmentId: Int,
    regionId: Int,
): Deferred<Result<List<PolygonGroupDomain>, DataError>> {
    // Because coroutineScope waits for every child, this call suspends until the polygons are
    // loaded; the returned Deferred is complete, so a fetch started afterwards does not overlap
    // it.
    return coroutineScope {
        async {
            // A thrown exception is rethrown here rather than stored in the Deferred.
            polygonsRepository.getPolygonsList(
                departmentId = departmentId,
                regionId = regionId
            )
        }
    }
}
