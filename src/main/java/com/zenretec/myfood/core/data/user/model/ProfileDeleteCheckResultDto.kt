package com.zenretec.myfood.core.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * errors has no SerializedName, so Gson matches its JSON key by property name.
 */
data class ProfileDeleteCheckResultDto(
    @SerializedName("allowed")
    val allowed: Boolean, // Результат валидации: true = удаление разрешено, false = заблокировано

    val errors: List<String>, // Список ошибок валидации, если есть
)
