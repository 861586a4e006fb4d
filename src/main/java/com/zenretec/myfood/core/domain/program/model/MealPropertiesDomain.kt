/*
 * Nutrition figures for a meal, all held as strings rather than numbers.
 */
package com.zenretec.myfood.core.domain.program.model

data class MealPropertiesDomain(
    val calories: String,
    val fats: String,
    val carbons: String,
    val proteins: String,
)
