package com.zenretec.myfood.features.stories.ui

import androidx.compose.runtime.Composable
import com.zenretec.myfood.resources.components.MFoodDragHandle

@Composable
internal fun StoryViewerBottomSheetDragHandleLambda() {
    // Shows the shared drag handle alone, with default arguments.
    MFoodDragHandle()
}
