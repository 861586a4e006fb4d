package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

/**
 * Описание одного элемента программы.
 */
@Serializable
data class MealDto(
    val image: String?,
    val label: String,
    val description: String,
    val properties: MealPropertiesDto,
)
