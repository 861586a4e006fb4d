/*
 * Screen state carrying the nearest region, which stays null until one is set.
 */
package com.zenretec.myfood.features.main.ui.region.model

import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.viewmodel.model.UIState

data class NearestRegionState(
    val region: Region? = null
) : UIState
