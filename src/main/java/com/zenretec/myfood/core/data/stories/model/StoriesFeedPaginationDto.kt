/*
 * Feed page body; only the items list is read from JSON.
 */
package com.zenretec.myfood.core.data.stories.model

import com.google.gson.annotations.SerializedName

data class StoriesFeedPaginationDto(
    @SerializedName("items") val items: List<StoryDto>,
)
