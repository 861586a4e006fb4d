package com.zenretec.myfood.core.data.stories.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * A story of the feed: its icon image and title for the row, and the slides shown one by one.
 */
@Serializable
data class StoryDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("image") val image: String,
    @SerializedName("duration") val duration: Int,
    @SerializedName("isViewed") val isViewed: Boolean,
    @SerializedName("slides") val slides: List<StorySlideDto>,
    @SerializedName("colors") val colors: List<String>,
)
