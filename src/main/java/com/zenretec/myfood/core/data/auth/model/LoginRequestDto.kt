/*
 * Login request body, whose department id defaults to a build-time constant.
 */
package com.zenretec.myfood.core.data.auth.model

import com.zenretec.myfood.BuildConfig

data class LoginRequestDto(
    val phone: String,
    val departmentId: Int = BuildConfig.DEPARTMENT_ID,
    val unsubscribe: Boolean
)
