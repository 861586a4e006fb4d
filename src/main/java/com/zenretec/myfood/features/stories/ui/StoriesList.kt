/*
 * Renders stories as a horizontally scrolling row, one Story item per StoryDto in list order. The
 * caller's callback goes unchanged to every item along with that story's id, so the row holds no
 * state of its own.
 */
package com.zenretec.myfood.features.stories.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun StoriesList(
    stories: List<StoryDto>,
    onShowStoriesBottomSheet: (Int) -> Unit
) {
    // Horizontal content padding insets the first and last items while the row still scrolls edge
    // to edge; spacing applies only between items.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(
            horizontal = MFoodTheme.size.size24,
            vertical = MFoodTheme.size.size8
        ),
        horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size8)
    ) {
        // Keying by id keeps each item's state attached to its story when the list reorders; ids
        // must be unique, because a lazy list rejects duplicate keys.
        items(
            stories,
            key = { it.id }
        ) { story ->
            Story(
                imageUrl = story.image,
                title = story.title,
                id = story.id,
                onPress = onShowStoriesBottomSheet
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // The two samples share a title but use ids 0 and 1, which satisfies the unique-key rule.
        StoriesList(
            stories = listOf(
                StoryDto(
                    id = 0,
                    image = "",
                    duration = 0,
                    title = "Story 1",
                    isViewed = false, slides = emptyList(), colors = emptyList()
                ),
                StoryDto(
                    id = 1,
                    image = "",
                    duration = 0,
                    title = "Story 1",
                    isViewed = false, slides = emptyList(), colors = emptyList()
                )
            ),
            onShowStoriesBottomSheet = {}
        )
    }
}
