package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously fetches the dishes for a selected day from a specific program.
 *
 * This suspending function retrieves the [ProgramActualMenuDomain] for a given department, date, and program ID.
 *
 * @param departmentId The ID of the department for which dishes are being fetched.
 * @param date The specific date for which the dishes are required.
 * @param startDate The start date of the menu.
 * @param programId The unique identifier of the program from which to retrieve the dishes.
 * @return A [Deferred] [Result] containing either a [ProgramActualMenuDomain] with the dishes or a [DataError] if the request fails.
 */
suspend fun ProgramInteractor.asyncFetchSelectedDayDishes(
    departmentId: Int,
    date: String,
    startDate: String,
    programId: Int
): Deferred<Result<ProgramActualMenuDomain, DataError>> {
    // coroutineScope returns only once the async child is done, so the menu request has finished
    // before this function returns and await does not suspend.
    return coroutineScope {
        async {
            // Both date and startDate are passed through unchanged as strings, with no format
            // check here. A thrown exception leaves through this call rather than through await.
            programRepository.getActualMenuByIdAndDate(
                departmentId = departmentId,
                date = date,
                startDate = startDate,
                programId = programId
            )
        }
    }
}
