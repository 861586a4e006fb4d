/*
 * Holds serializable whole-number totals of calories, proteins, fats and carbs, used as a ration's
 * summary.
 */
package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

@Serializable
data class SummaryUiModel(
    val totalKcal: Int,
    val totalProteins: Int,
    val totalFats: Int,
    val totalCarbs: Int
)
