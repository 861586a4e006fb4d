/*
 * Pairs a session state string with a numeric confirmation code.
 */
package com.zenretec.myfood.core.domain.auth.model

data class ConfirmCodeModel(
    val state: String,
    val code: Int
)
