/*
 * Confirmation response carrying the token pair and whether the account is registered.
 */
package com.zenretec.myfood.core.data.auth.model

data class AuthResponseDto(
    val token: String,
    val refreshToken: String,
    val isRegistered: Boolean
)
