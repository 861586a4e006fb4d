/*
 * Token and refresh token pair that the refresh endpoint returns as its response.
 */
package com.zenretec.myfood.core.data.auth.model

data class TokensDto(
    val token: String,
    val refreshToken: String,
)
