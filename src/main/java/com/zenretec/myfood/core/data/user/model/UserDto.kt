/*
 * Network shape of the current user's profile; email, avatar, birthdate and lastRegionId may be
 * null.
 */
package com.zenretec.myfood.core.data.user.model

data class UserDto(
    val id: Int,
    val name: String,
    val gender: GenderDto,
    val phone: String,
    val email: String?,
    val avatar: String?,
    val birthdate: String?,
    val isNew: Boolean,
    val bonuses: Double,
    val lastRegionId: Int?,
)
