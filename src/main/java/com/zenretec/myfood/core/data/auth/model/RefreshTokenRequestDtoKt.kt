/*
 * Maps the domain refresh model to its request body, copying both tokens field by field.
 */
@file:JvmName("RefreshTokenRequestDtoKt")

package com.zenretec.myfood.core.data.auth.model

import com.zenretec.myfood.core.domain.auth.model.RefreshTokenModel

fun RefreshTokenModel.toDto(): RefreshTokenRequestDto {
    return RefreshTokenRequestDto(
        token = this.token,
        refreshToken = this.refreshToken,
    )
}
