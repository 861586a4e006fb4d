package com.zenretec.myfood.features.program.domain

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asynchronously checks whether the user is currently logged in.
 *
 * This suspending function queries the authentication repository to determine the user's login status.
 *
 * @return A [Deferred] holding `true` if the user is logged in, `false` otherwise.
 */
suspend fun ProgramInteractor.asyncFetchIsUserLogged(): Deferred<Boolean> {
    // coroutineScope waits for the login check to finish, so the returned Deferred is already
    // complete.
    return coroutineScope {
        async {
            authRepository.isLoggedIn()
        }
    }
}
