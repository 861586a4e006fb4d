/*
 * Shows onboarding as a story viewer over a fixed, file-level list of image slides, and gets its
 * view model from Koin. Closing the viewer first tells the view model that onboarding was shown,
 * then calls the caller's onDismiss.
 */
package com.zenretec.myfood.features.onboarding.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenretec.myfood.R
import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.core.data.stories.model.StorySlideDto
import com.zenretec.myfood.features.onboarding.viewmodel.OnboardingViewModel
import com.zenretec.myfood.features.stories.ui.StoryViewerContent
import org.koin.androidx.compose.koinViewModel

/**
 * Holds one story with five slides, each pairing a number with an onboarding drawable. Its first
 * argument, 0, is the same value later passed as selectedStoryId.
 */
val stories = listOf(
    StoryDto(
        0, "", "",3, true,
        listOf(
            StorySlideDto(1, R.drawable.onboarding_1),
            StorySlideDto(2, R.drawable.onboarding_2),
            StorySlideDto(3, R.drawable.onboarding_3),
            StorySlideDto(4, R.drawable.onboarding_4),
            StorySlideDto(5, R.drawable.onboarding_5),
        ),
        emptyList()
    )
)

@Composable
fun OnboardingScreen(
    onDismiss: () -> Unit,
    model: OnboardingViewModel = koinViewModel()
) {
    // Runs the view model call before onDismiss, so it happens before the caller can take this
    // screen away.
    val handleDismiss = {
        model.markOnboardingAsShown()
        onDismiss()
    }

    Scaffold { paddingValues ->
        // Story index changes are not tracked during onboarding
        val onIndexChange = remember {
            { index: Int -> }
        }

        StoryViewerContent(
            modifier = Modifier.padding(paddingValues),
            onDismissRequest = handleDismiss,
            stories = stories,
            selectedStoryId = 0,
            onSlideChanged = onIndexChange
        )
    }
}
