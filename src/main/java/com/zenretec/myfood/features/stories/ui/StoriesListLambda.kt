/*
 * Builds a fixed list of two stories and renders it through StoriesList, so the list can be shown
 * without loading data. Both stories share the same icon URL, slide and button payload, are marked
 * as viewed, and differ only in id (0 and 1) and title.
 */
package com.zenretec.myfood.features.stories.ui

import androidx.compose.runtime.Composable
import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.core.data.stories.model.StorySlideDto

/**
 * Takes no parameters; every value shown comes from the literals below.
 */
@Composable
internal fun StoriesListLambda() {
    // Each story holds one slide with id 1 and duration 3, the same as the story's duration.
    // buttons is a raw JSON string with a label and three ordered actions, and every colors list
    // is empty.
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
        ), StoryDto(
            id = 1, title = "Новое приложение!",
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
    // onShowStoriesBottomSheet is empty, so tapping a story has no effect.
    StoriesList(stories = stories, onShowStoriesBottomSheet = {})
}
