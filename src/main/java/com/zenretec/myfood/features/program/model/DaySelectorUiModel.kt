/*
 * Serializable immutable record of one selectable day, holding an id, title, raw string value and
 * selection flag.
 */
package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

@Serializable
data class DaySelectorUiModel(
    val id: Int,
    val title: String,
    val rawValue: String,
    val isSelected: Boolean
)
