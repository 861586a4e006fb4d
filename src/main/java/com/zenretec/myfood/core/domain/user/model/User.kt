/*
 * Domain user profile; SyncUserRegionUseCase reads lastRegionId, which may be null, to restore the
 * selected region.
 */
package com.zenretec.myfood.core.domain.user.model

data class User(
    val id: Int,
    val name: String,
    val gender: Gender,
    val phone: String,
    val email: String?,
    val avatar: String?,
    val birthday: String?,
    val isNew: Boolean,
    val bonuses: Int,
    val lastRegionId: Int?,
)
