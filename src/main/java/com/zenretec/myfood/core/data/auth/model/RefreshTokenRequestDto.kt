/*
 * Refresh request body carrying both the current token and the refresh token.
 */
package com.zenretec.myfood.core.data.auth.model

data class RefreshTokenRequestDto(
    val token: String,
    val refreshToken: String
)
