package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously retrieves program modifiers based on the given department and region IDs.
 *
 * This suspending function fetches a list of [ProgramModifiersDomain] objects
 * that contain modifiers corresponding to the specified department and region.
 *
 * @param departmentId The ID of the department for which program modifiers are being fetched.
 * @param regionId The ID of the region associated with the department.
 * @return A [Deferred] [Result] containing either a list of [ProgramModifiersDomain] on success,
 * or a [DataError] on failure.
 */
suspend fun ProgramInteractor.asyncFetchProgramModifiers(
    departmentId: Int,
    regionId: Int,
):Deferred<Result<List<ProgramModifiersDomain>,DataError>>{
    // This suspends until the modifiers request ends, because coroutineScope waits for the async
    // child; the Deferred it returns is already complete.
    return coroutineScope {
        async {
            // Failures reported as a DataError come back inside the Result; a thrown exception
            // instead propagates out of this call.
            programRepository.getProgramModifiers(
                departmentId = departmentId,
                regionId = regionId
            )
        }
    }
}
