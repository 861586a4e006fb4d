/*
 * Lists the cases a data call can fail with. The interface is sealed, so a when over DataError is
 * exhaustive only if it names every case or has an else branch. Only ValidationError carries data;
 * every other case is a singleton.
 */
package com.zenretec.myfood.core.domain

/**
 * Errors of data calls; [com.zenretec.myfood.core.network.safeApiCall] maps HTTP codes and
 * exceptions to them.
 */
sealed interface DataError : Error {
    data class ValidationError(
        val message: String,
        val suggestion: String? = null,
        val fields: Map<String, String> = emptyMap(),
    ) : DataError

    data object Unauthorized : DataError
    data object Forbidden : DataError
    data object RequestTimeout : DataError
    data object TooManyRequests : DataError
    data object ServerError : DataError
    data object SerializationError : DataError
    data object NoInternet : DataError
    data object NetworkError : DataError
    data object NoRegionSelected : DataError
    data object Unknown : DataError
}
