/*
 * Serializable record of one checkout dish with its date, image, meal type, description and
 * nutrition figures.
 */
package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

/**
 * Only weight has a default of 0, so decoded input may omit it.
 */
@Serializable
data class CheckoutDish(
    val date: String,
    val imageUrl: String,
    val mealType: String,
    val description: String,
    val weight: Int = 0,
    val name: String,
    val calories: Int,
    val proteins: Int,
    val fats: Int,
    val carbons: Int
)
