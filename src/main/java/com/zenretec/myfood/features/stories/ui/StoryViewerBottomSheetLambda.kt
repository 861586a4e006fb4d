/*
 * Feeds a one-story list into StoryViewerBottomSheet so the sheet can be rendered with fixed data,
 * and dismissing it does nothing.
 */
package com.zenretec.myfood.features.stories.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.core.data.stories.model.StorySlideDto

@Composable
internal fun StoryViewerBottomSheetLambda() {
    // The single story has one slide whose duration of 3 matches the story's own, and both of its
    // colors lists are empty.
    val stories = listOf(
        StoryDto(
            id = 0, title = "Акции",
            iconUrl = "https://stories.example/api/bucket/upload/images/stories/1765985333484d9c7a2df4ecf7733b1f2ea6745a714b0.webp",
            duration = 3, isViewed = true, storySlides = listOf(
                StorySlideDto(
                    id = 1,
                    imageUrl = "https://stories.example/api/bucket/upload/images/stories/1_01.webp",
                    buttons = "{\"text\":\"КОПИРОВАТЬ ПРОМОКОД\",\"actions\":[{\"action\":\"copyToClipboard\",\"data\":\"beLite\"},{\"action\":\"selectPackageAndPrice\",\"packageId\":144,\"priceId\":4439},{\"action\":\"scrollToElement\",\"data\":\"#order\"}]}",
                    duration = 3,
                    colors = emptyList()
                )
            ),
            colors = emptyList()
        )
    )
    // The trailing 0 is passed without a name, so what it sets depends on the parameter order of
    // StoryViewerBottomSheet. A plain Modifier adds no layout changes.
    StoryViewerBottomSheet(modifier = Modifier, onDismiss = {}, stories = stories, 0)
}
