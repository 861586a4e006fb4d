/*
 * Holds an access token and refresh token pair.
 */
package com.zenretec.myfood.core.domain.auth.model

data class RefreshTokenModel(
    val token: String,
    val refreshToken: String
)
