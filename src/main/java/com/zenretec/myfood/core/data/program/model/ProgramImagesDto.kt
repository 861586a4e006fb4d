/*
 * Serializable holder for two image URL strings; neither has a default, so decoding needs both.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramImagesDto(
    val imageUrl: String,
    val imageUrl2x: String,
)
