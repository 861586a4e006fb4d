/*
 * Defines the two-case outcome type and helpers that read it without a when. Both type parameters
 * are covariant and the unused side is Nothing, so Success(x) fits any Result<X, E> and Error(e)
 * fits any Result<D, E>. onSuccess and onFailure return the same result, so they chain, and
 * because they are inline their actions may call suspend functions.
 */
package com.zenretec.myfood.core.domain

typealias RootError = Error

/**
 * Outcome of an operation: [Success] with data or [Error] with a typed error.
 */
sealed interface Result<out D, out E : RootError> {
    data class Success<out D>(val data: D) : Result<D, Nothing>
    data class Error<out E : RootError>(val error: E) : Result<Nothing, E>
}

fun <D, E : RootError> Result<D, E>.getOrNull(): D? = if (this is Result.Success) data else null

fun <D, E : RootError> Result<D, E>.getOrElse(default: D): D = if (this is Result.Success) data else default

fun <D, E : RootError> Result<D, E>.errorOrNull(): E? = if (this is Result.Error) error else null

fun <D, E : RootError> Result<D, E>.isError(): Boolean = this is Result.Error

inline fun <D, E : RootError> Result<D, E>.onSuccess(action: (D) -> Unit): Result<D, E> {
    if (this is Result.Success) action(data)
    return this
}

inline fun <D, E : RootError> Result<D, E>.onFailure(action: (E) -> Unit): Result<D, E> {
    if (this is Result.Error) action(error)
    return this
}
