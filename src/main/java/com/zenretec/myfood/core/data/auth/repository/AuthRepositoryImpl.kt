/*
 * Runs phone-code sign-in against a remote API, keeps the resulting tokens in TokenStorage and
 * publishes the login state as a flow. requestCode starts a session, confirmCode trades its state
 * and code for tokens, and refreshToken later swaps the stored pair for new ones. Each network
 * call goes through safeApiCall, whose Result is mapped branch by branch. The login flag is read
 * from storage once at construction, set by confirmCode and recomputed by logout.
 */
package com.zenretec.myfood.core.data.auth.repository

import com.zenretec.myfood.core.data.auth.api.AuthApi
import com.zenretec.myfood.core.data.auth.model.ConfirmCodeRequestDto
import com.zenretec.myfood.core.data.auth.model.LoginRequestDto
import com.zenretec.myfood.core.data.auth.model.RefreshTokenRequestDto
import com.zenretec.myfood.core.data.auth.model.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.model.LoginSessionModel
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.network.safeApiCall
import com.zenretec.myfood.core.storage.TokenStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val tokenStorage: TokenStorage,
    private val userRepository: UserRepository
) : AuthRepository {

    /**
     * Read once from storage, so saved tokens from an earlier run start the flow as true; after
     * that, only confirmCode and logout change it.
     */
    private val isLoggedIn = MutableStateFlow(isLoggedIn())

    override suspend fun requestCode(
        phone: String,
        isUnsubscribedFromSpam: Boolean
    ): Result<LoginSessionModel, DataError> {
        return safeApiCall {
            authApi.requestCode(
                LoginRequestDto(
                    phone = phone,
                    unsubscribe = isUnsubscribedFromSpam
                )
            ).toDomain()
        }
    }

    override suspend fun confirmCode(
        state: String,
        code: Int
    ): Result<Boolean, DataError> {
        val result = safeApiCall {
            authApi.confirmCode(
                ConfirmCodeRequestDto(
                    state = state,
                    code = code
                )
            )
        }
        return when (result) {
            is Result.Success -> {
                val response = result.data
                isLoggedIn.value = true
                tokenStorage.saveAccessToken(response.token)
                tokenStorage.saveRefreshToken(response.refreshToken)
                // Only the registration flag reaches the caller, while the tokens stay in storage.
                Result.Success(response.isRegistered)
            }
            is Result.Error -> Result.Error(result.error)
        }
    }

    override suspend fun refreshToken(): Result<Unit, DataError> {
        val token = tokenStorage.getAccessToken()
        val refreshToken = tokenStorage.getRefreshToken()

        // The refresh request needs both tokens, so if either is missing or blank the call returns
        // Unauthorized without a network request.
        if (token.isNullOrBlank() || refreshToken.isNullOrBlank()) {
            return Result.Error(DataError.Unauthorized)
        }

        val result = safeApiCall {
            authApi.refreshToken(
                RefreshTokenRequestDto(
                    token = token,
                    refreshToken = refreshToken
                )
            )
        }
        // On failure the stored tokens and the login flag are left unchanged.
        return when (result) {
            is Result.Success -> {
                val response = result.data
                tokenStorage.saveAccessToken(response.token)
                tokenStorage.saveRefreshToken(response.refreshToken)
                Result.Success(Unit)
            }
            is Result.Error -> Result.Error(result.error)
        }
    }

    override fun isLoggedIn(): Boolean = tokenStorage.hasTokens()

    override fun isLoggedInFlow(): Flow<Boolean> = isLoggedIn

    override fun logout() {
        tokenStorage.clearTokens()
        // Reads storage back instead of assigning false, so the flow matches whatever hasTokens
        // reports once the tokens are cleared.
        isLoggedIn.value = isLoggedIn()
        userRepository.clearUser()
    }
}
