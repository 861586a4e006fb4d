package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously fetches the carousel content for a given program ID.
 *
 * This suspending function retrieves a list of strings associated with a specific program
 * from the program repository.
 *
 * @param programId The unique identifier of the program for which carousel content is to be fetched.
 * @return A [Deferred] [Result] containing either a list of strings for the carousel items,
 *         or a [DataError] indicating the reason for failure.
 */
suspend fun ProgramInteractor.asyncFetchCarousel(
    programId: Int
):Deferred<Result<List<String>,DataError>>{
   // The Deferred is already complete on return, because coroutineScope waits for its async child;
   // await yields the result at once.
   return coroutineScope {
       async {
           // A thrown exception escapes from this call itself.
           programRepository.getProgramCarousel(programId)
       }
   }
}
