/*
 * Forwards a code check to the auth repository.
 */
package com.zenretec.myfood.features.auth.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository

class ConfirmCodeUseCase(
    private val authRepository: AuthRepository,
) {

    /**
     * The repository's Boolean or DataError result is returned untouched, and neither state nor
     * code is checked here.
     */
    suspend operator fun invoke(state: String, code: Int): Result<Boolean, DataError> {
        return authRepository.confirmCode(state = state, code = code)
    }
}
