@file:JvmName("UserUpdateRequestDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.EditableUserInfo

/**
 * A null gender stays null. Birthday is copied as-is, without parsing or reformatting.
 */
fun EditableUserInfo.toDto(): UserUpdateRequestDto {
    return UserUpdateRequestDto(
        name = name,
        email = email,
        gender = gender?.toDto(),
        birthday = birthday
    )
}

/**
 * Mirrors toDto field for field, again skipping conversion for a null gender.
 */
fun UserUpdateRequestDto.toDomain(): EditableUserInfo {
    return EditableUserInfo(
        name = name,
        email = email,
        gender = gender?.toDomain(),
        birthday = birthday
    )
}
