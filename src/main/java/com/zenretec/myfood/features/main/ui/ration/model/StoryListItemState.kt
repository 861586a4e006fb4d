/*
 * Holds display state for one story list entry; colors are stored as Int hash codes of Compose
 * colors.
 */
package com.zenretec.myfood.features.main.ui.ration.model

import androidx.compose.ui.graphics.Color

data class StoryListItemState(
    val title: String = "",
    val titleColor: Int = Color.Black.hashCode(),
    val storyId: Int = -1,
    val imageUrl: String? = null,
    val isOpened: Boolean = false,
    val backgroundColor: Int = Color.Transparent.hashCode()
)
