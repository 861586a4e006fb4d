/*
 * Profile fields open to editing; every field defaults to null.
 */
package com.zenretec.myfood.core.domain.user.model

data class EditableUserInfo(
    val name: String? = null,
    val email: String? = null,
    val gender: Gender? = null,
    val birthday: String? = null,
)
