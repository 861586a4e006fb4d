package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Async fetches all available programs for a given department and region starting from a specific date.
 *
 * This suspending function retrieves a list of program domain objects from the program repository,
 * using the provided department ID, region ID, and start date to filter and retrieve the data asynchronously.
 *
 * @param departmentId The ID of the department for which programs are to be fetched.
 * @param regionId The ID of the region related to the department.
 * @param startDate The start date from which to fetch program data.
 * @return A [Deferred] [Result] containing either a list of [ProgramDomain] on success or a [DataError] on failure.
 */
suspend fun ProgramInteractor.asyncFetchAllPrograms(
    departmentId: Int,
    regionId: Int,
    startDate: String
) : Deferred<Result<List<ProgramDomain>,DataError>> {
   // coroutineScope returns only after its async child finishes, so the Deferred handed back is
   // already complete and awaiting it does not suspend.
   return coroutineScope {
       async {
           // An exception thrown here is rethrown from this call by coroutineScope, not held for
           // await.
           programRepository.getPrograms(
               departmentId = departmentId,
               regionId = regionId,
               startDate = startDate
           )
       }
   }
}
