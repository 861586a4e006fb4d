/*
 * Converts gender one-to-one in both directions between the network enum and the domain enum.
 */
@file:JvmName("GenderDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.Gender

internal fun GenderDto.toDomain(): Gender = when (this) {
    GenderDto.MALE -> Gender.MALE
    GenderDto.FEMALE -> Gender.FEMALE
    GenderDto.UNKNOWN -> Gender.UNKNOWN
}

/**
 * Both when blocks are exhaustive, so a new constant in either enum fails compilation until it is
 * mapped here.
 */
internal fun Gender.toDto(): GenderDto = when (this) {
    Gender.MALE -> GenderDto.MALE
    Gender.FEMALE -> GenderDto.FEMALE
    Gender.UNKNOWN -> GenderDto.UNKNOWN
}
