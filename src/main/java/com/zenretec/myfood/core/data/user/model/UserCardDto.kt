/*
 * Saved payment card as the server sends it, with isDefault as an integer flag.
 */
package com.zenretec.myfood.core.data.user.model

data class UserCardDto(
    val id: Long,
    val firstDigits: Int,
    val lastDigits: Int,
    val isDefault: Int,
    val logo: String,
)
