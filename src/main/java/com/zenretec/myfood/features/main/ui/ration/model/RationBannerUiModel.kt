/*
 * Holds one ration banner's image, target ration id and optional ARGB color.
 */
package com.zenretec.myfood.features.main.ui.ration.model

import kotlinx.serialization.Serializable

/**
 * The color is null when the banner's fill is absent or unparseable.
 */
@Serializable
data class RationBannerUiModel(
    val imageUrl: String,
    val rationId: Int,
    val backgroundColor: Long?
)
