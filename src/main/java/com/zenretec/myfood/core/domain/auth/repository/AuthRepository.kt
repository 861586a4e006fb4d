/*
 * Declares the phone-code login flow: request a code, confirm it with the returned state, then
 * refresh tokens, check login status or log out.
 */
package com.zenretec.myfood.core.domain.auth.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.model.LoginSessionModel
import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    suspend fun requestCode(
        phone: String,
        isUnsubscribedFromSpam: Boolean
    ): Result<LoginSessionModel, DataError>

    suspend fun confirmCode(
        state: String,
        code: Int
    ): Result<Boolean, DataError>

    suspend fun refreshToken(): Result<Unit, DataError>

    fun isLoggedIn(): Boolean

    /**
     * Observable form of isLoggedIn for reactive updates.
     */
    fun isLoggedInFlow(): Flow<Boolean>

    fun logout()
}
