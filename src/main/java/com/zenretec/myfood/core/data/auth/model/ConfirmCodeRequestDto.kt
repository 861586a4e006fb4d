/*
 * Request body that pairs the login state string with the entered numeric code.
 */
package com.zenretec.myfood.core.data.auth.model

data class ConfirmCodeRequestDto(
    val state: String,
    val code: Int
)
