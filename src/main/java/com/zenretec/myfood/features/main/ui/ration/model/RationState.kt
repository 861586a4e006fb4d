/*
 * Defines the ration screen's closed set of UI states: a starting state, a loading state, and a
 * displayed state carrying banners plus region and story selection flags.
 */
package com.zenretec.myfood.features.main.ui.ration.model

import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.core.viewmodel.model.UIState
import kotlinx.serialization.Serializable

sealed class RationState : UIState {
    @Serializable
    data object Initial : RationState()

    @Serializable
    data object Loading : RationState()

    /**
     * With only items given, every other field defaults to null or false, so no modal or sheet is
     * open and nothing is selected.
     */
    @Serializable
    data class Show(
        val items: List<RationBannerUiModel>,
        val toolbarInfo: ToolbarInfo? = null,
        val selectedRegionId: Int? = null,
        val showNearestRegionModal: Boolean = false,
        val showSelectRegionBottomSheet: Boolean = false,
        val showStoriesBottomSheet: Boolean = false,
        val selectedStoryId: Int? = null,
        val storiesList: List<StoryDto>? = null
    ) : RationState()
}
