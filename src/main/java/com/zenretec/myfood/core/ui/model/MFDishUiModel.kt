/*
 * Holds one dish entry's date, meal type, image, name, description and nutrition figures as a
 * serializable UI value.
 */
package com.zenretec.myfood.core.ui.model

import kotlinx.serialization.Serializable

/**
 * Because weight has a default, kotlinx.serialization decodes input without it as zero.
 */
@Serializable
data class MFDishUiModel(
    val date: String,
    val imageUrl: String,
    val mealType: String,
    val description: String,
    val weight: Int = 0,
    val name: String,
    val calories: Int,
    val proteins: Int,
    val fats: Int,
    val carbons: Int,
)
