/*
 * Reduces the delete-validation response to the domain result.
 */
@file:JvmName("ProfileDeleteCheckResultDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.ProfileDeleteCheckResult

/**
 * Only the first error is kept, so errors ["A", "B"] gives "A", and an empty list gives an empty
 * string.
 */
internal fun ProfileDeleteCheckResultDto.toDomain(): ProfileDeleteCheckResult =
    ProfileDeleteCheckResult(
        allowed = allowed,
        error = errors.firstOrNull() ?: "",
    )
