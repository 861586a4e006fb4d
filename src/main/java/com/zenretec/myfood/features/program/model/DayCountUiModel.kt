package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

/**
 * Serialized by kotlinx.serialization, so renaming a property changes its encoded key.
 */
@Serializable
data class DayCountUiModel(
    val value: Int,
    val rawValue: Int,
    val bonusValue: Float,
    val hasBonus: Boolean,
    val isSelected: Boolean
)
