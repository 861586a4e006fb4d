/*
 * Login response holding the state string and its expiry time value.
 */
package com.zenretec.myfood.core.data.auth.model

data class LoginResponseDto(
    val state: String,
    val expireTime: Long
)
