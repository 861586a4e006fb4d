/*
 * Serializable immutable record of one day-count option, holding its displayed and raw counts,
 * discount, availability and selection flags.
 */
package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

@Serializable
data class DayCountUiModel(
    val value: Int,
    val rawValue: Int,
    val discount: Float,
    val isAvailable: Boolean,
    val isSelected: Boolean
)
