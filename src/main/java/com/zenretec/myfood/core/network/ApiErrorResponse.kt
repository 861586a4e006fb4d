/*
 * Holds an error body's status code, code, message and optional meta.
 */
package com.zenretec.myfood.core.network

data class ApiErrorResponse(
    val statusCode: Int,
    val code: String,
    val message: String,
    val meta: Meta?
)
