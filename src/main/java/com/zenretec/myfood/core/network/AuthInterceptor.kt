package com.zenretec.myfood.core.network

import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.storage.TokenStorage
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Attaches the stored bearer token and, on a 401, refreshes it once under a mutex before retrying.
 */
class AuthInterceptor(
    private val tokenStorage: TokenStorage
) : Interceptor, KoinComponent {

    private val repository: AuthRepository by inject()
    private val lock = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val accessToken = tokenStorage.getAccessToken()

        // First attempt
        val request = original.withAuth(accessToken)
        val response = chain.proceed(request)

        // Any status other than 401, including other errors, passes through untouched.
        if (response.code != 401) {
            return response
        }

        // Close the 401 response as we are going to retry or refresh
        response.close()

        // Token expired or invalid; refresh with mutex
        val newAccessToken = runBlocking {
            // runBlocking holds the OkHttp thread while waiting, and the mutex lets concurrent
            // 401s share a single refresh.
            lock.withLock {
                // 1. Double-check logic: has the token changed while we were waiting for the lock?
                // If the token in storage is different from the one used in the failed request,
                // we can use it immediately!
                val currentSavedToken = tokenStorage.getAccessToken()
                // Comparing against the token this request sent lets waiting threads reuse a
                // refresh another thread already finished.
                if (currentSavedToken != accessToken) {
                    return@withLock currentSavedToken
                }

                // 2. If still same, it's Refresh Time.
                // Note: This assumes repository.refreshToken() updates TokenStorage on success.
                val result = repository.refreshToken()

                if (result.getOrNull() == null) {
                    // Refresh failed: Hard Logout
                    repository.logout()
                    // This propagates out of runBlocking and intercept, so the caller gets an
                    // exception instead of a response.
                    throw SessionExpiredException()
                }

                // If we reach here, refresh was successful and TokenStorage has the new token.
                tokenStorage.getAccessToken()
            }
        }

        // 3. Retry original request with the new (or updated) token
        return chain.proceed(original.withAuth(newAccessToken))
    }
}
