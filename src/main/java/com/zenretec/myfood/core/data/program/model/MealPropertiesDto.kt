/*
 * Serializable holder for a meal's calories, fats, carbons and proteins, all as text.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class MealPropertiesDto(
    val calories: String,
    val fats: String,
    val carbons: String,
    val proteins: String,
)
