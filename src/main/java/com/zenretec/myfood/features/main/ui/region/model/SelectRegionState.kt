/*
 * Screen state for choosing a city: the options, the current choice and a busy flag, all empty or
 * false by default.
 */
package com.zenretec.myfood.features.main.ui.region.model

import com.zenretec.myfood.core.viewmodel.model.UIState

data class SelectRegionState(
    val cities: List<String> = listOf(),
    val selectedCity: String? = null,
    val isProcessing: Boolean = false,
) : UIState
