/*
 * Holds nullable user profile fields for an update request, with gender in its data-layer form.
 */
package com.zenretec.myfood.core.data.user.model

data class UserUpdateRequestDto(
    val name: String?,
    val email: String?,
    val gender: GenderDto?,
    val birthday: String?,
)
