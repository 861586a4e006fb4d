/*
 * Declares the Retrofit endpoints of the phone login flow. Requesting a code returns a state
 * string. That state, posted with the user's code to confirm, yields the tokens and a registration
 * flag. The refresh call posts the current token pair and gets a new pair back.
 */
package com.zenretec.myfood.core.data.auth.api

import com.zenretec.myfood.core.data.auth.model.AuthResponseDto
import com.zenretec.myfood.core.data.auth.model.ConfirmCodeRequestDto
import com.zenretec.myfood.core.data.auth.model.LoginRequestDto
import com.zenretec.myfood.core.data.auth.model.LoginResponseDto
import com.zenretec.myfood.core.data.auth.model.RefreshTokenRequestDto
import com.zenretec.myfood.core.data.auth.model.TokensDto
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    @POST("/api/auth/login")
    suspend fun requestCode(@Body request: LoginRequestDto): LoginResponseDto

    @POST("/api/auth/confirm")
    suspend fun confirmCode(@Body request: ConfirmCodeRequestDto): AuthResponseDto

    @POST("/api/auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequestDto): TokensDto
}
