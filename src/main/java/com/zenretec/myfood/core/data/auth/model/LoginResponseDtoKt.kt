/*
 * Converts the login response into the domain session model, copying state and expiry time
 * unchanged.
 */
@file:JvmName("LoginResponseDtoKt")

package com.zenretec.myfood.core.data.auth.model

import com.zenretec.myfood.core.domain.auth.model.LoginSessionModel

fun LoginResponseDto.toDomain(): LoginSessionModel {
    return LoginSessionModel(
        state = this.state,
        expireTime = this.expireTime
    )
}
