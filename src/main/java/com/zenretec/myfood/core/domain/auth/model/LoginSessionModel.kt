/*
 * Session state, later passed to confirmCode, plus a Long expiry time.
 */
package com.zenretec.myfood.core.domain.auth.model

data class LoginSessionModel(
    val state: String,
    val expireTime: Long
)
