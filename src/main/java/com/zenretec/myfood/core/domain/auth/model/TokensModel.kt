/*
 * Holds a token and refresh token, the same fields as RefreshTokenModel.
 */
package com.zenretec.myfood.core.domain.auth.model

data class TokensModel(
    val token: String,
    val refreshToken: String
)
