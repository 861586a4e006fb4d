/*
 * Carries the phone number and unsubscribe flag used for login.
 */
package com.zenretec.myfood.core.domain.auth.model

data class LoginData(
    val phone: String,
    val unsubscribe: Boolean
)
