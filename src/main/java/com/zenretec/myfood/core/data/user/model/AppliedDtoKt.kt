/*
 * Maps referral usage statistics from the network shape to the domain Applied.
 */
@file:JvmName("AppliedDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.Applied

internal fun AppliedDto.toDomain(): Applied = Applied(
    count = count,
    bonuses = bonuses
)
