package com.zenretec.myfood.core.data.user.model

//  удаление аккаунта
data class ProfileDeletedResultDto(
    val success: Boolean, // Результат удаления аккаунта
)
