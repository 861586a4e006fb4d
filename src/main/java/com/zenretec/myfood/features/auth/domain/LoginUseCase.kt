/*
 * Asks the auth repository to send a code to the given phone, passing the spam opt-out flag along.
 */
package com.zenretec.myfood.features.auth.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.model.LoginSessionModel
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository

class LoginUseCase(
    private val authRepository: AuthRepository,
) {

    /**
     * The session model or DataError comes straight from requestCode, and the phone is not
     * validated here.
     */
    suspend operator fun invoke(phone: String, isUnsubscribedFromSpam: Boolean): Result<LoginSessionModel, DataError> {
        return authRepository.requestCode(
            phone = phone,
            isUnsubscribedFromSpam = isUnsubscribedFromSpam
        )
    }
}
