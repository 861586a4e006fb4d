/*
 * Holds access and refresh tokens plus whether the user is registered.
 */
package com.zenretec.myfood.core.domain.auth.model

data class AuthTokenModel(
    val token: String,
    val refreshToken: String,
    val isRegistered: Boolean
)
