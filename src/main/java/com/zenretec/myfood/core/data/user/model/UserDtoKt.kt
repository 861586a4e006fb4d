/*
 * Maps the profile response to the domain User.
 */
@file:JvmName("UserDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.User

/**
 * bonuses is truncated toward zero by toInt, so 12.9 becomes 12, and birthdate is passed on
 * unparsed as birthday.
 */
internal fun UserDto.toDomain(): User = User(
    id = id,
    name = name,
    gender = gender.toDomain(),
    phone = phone,
    email = email,
    avatar = avatar,
    birthday = birthdate,
    isNew = isNew,
    bonuses = bonuses.toInt(),
    lastRegionId = lastRegionId
)
