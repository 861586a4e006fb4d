/*
 * Holds one story slide as read from JSON by either Gson or kotlinx.serialization; an absent
 * button or category list defaults to null and an absent departmentId to zero.
 */
package com.zenretec.myfood.core.data.stories.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Because image is typed Any and marked Contextual, kotlinx.serialization needs its serializer
 * supplied at runtime.
 */
@Suppress("AcronymName")
@Serializable
data class StorySlideDto(
    @SerializedName("id") val id: Int,
    @SerializedName("image") @Contextual val image: Any,
    @SerializedName("button") val button: String? = null,
    @SerializedName("departmentId") val departmentId: Int = 0,
    @SerializedName("v2Categories") val v2Categories: List<String>? = null
)
