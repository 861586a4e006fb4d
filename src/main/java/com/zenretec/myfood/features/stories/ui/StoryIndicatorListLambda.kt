package com.zenretec.myfood.features.stories.ui

import androidx.compose.runtime.Composable

/**
 * Shows StoryIndicatorList with fixed positional arguments and restartKey 0.
 */
@Composable
internal fun StoryIndicatorListLambda() {
    // Parameters between the second and the last one keep their defaults
    StoryIndicatorList(5, 2, restartKey = 0)
}
