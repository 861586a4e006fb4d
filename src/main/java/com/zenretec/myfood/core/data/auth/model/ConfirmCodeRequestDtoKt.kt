/*
 * Maps the domain confirmation model to its request body, copying state and code unchanged.
 */
@file:JvmName("ConfirmCodeRequestDtoKt")

package com.zenretec.myfood.core.data.auth.model

import com.zenretec.myfood.core.domain.auth.model.ConfirmCodeModel

fun ConfirmCodeModel.toDto(): ConfirmCodeRequestDto {
    return ConfirmCodeRequestDto(
        state = this.state,
        code = this.code
    )
}
