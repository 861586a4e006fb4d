package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

/**
 * 配送日 UIモデル。
 */
@Serializable
data class DeliveryDayUiModel(
    val value: String,
    val rawValue: String,
    val extraDiscount: Float,
    val isAvailable: Boolean,
    val isSelected: Boolean = false
)
