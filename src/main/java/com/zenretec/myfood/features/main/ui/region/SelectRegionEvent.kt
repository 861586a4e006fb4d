/*
 * Defines one-off events from region selection, carrying the chosen Region.
 */
package com.zenretec.myfood.features.main.ui.region

import com.zenretec.myfood.core.domain.region.model.Region

sealed interface SelectRegionEvent {
    data class RegionSelected(val region: Region) : SelectRegionEvent
}
