package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

/**
 * 食数 UIモデル。
 */
@Serializable
data class DishCountUiModel(
    val id: Int,
    val value: Int,
    val displayText: String,
    val extraDiscount: Float,
    val isAvailable: Boolean,
    val isSelected: Boolean
)
