/*
 * Bundles what a ration screen shows into one immutable snapshot: a title, day selectors, a
 * nutrition summary and add-dish data.
 */
package com.zenretec.myfood.features.program.model

import com.zenretec.myfood.core.ui.model.MFDishUiModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.serialization.Serializable

/**
 * The selected day's dishes are grouped under string keys, and each key maps to its own list of
 * dishes.
 */
@Serializable
data class RationContentUiState(
    val title: String,
    val daySelectors: ImmutableList<DaySelectorUiModel>,
    val selectedDayDishes: ImmutableMap<String, ImmutableList<MFDishUiModel>>,
    val summary: SummaryUiModel,
    val addDishModel: AddDishUiModel
)
