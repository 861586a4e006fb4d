/*
 * Serializable holder for a dish's title, its price as text, and its count with minimum and
 * maximum limits.
 */
package com.zenretec.myfood.features.program.model

import kotlinx.serialization.Serializable

@Serializable
data class AddDishUiModel(
    val title: String,
    val priceText: String,
    val currentCount: Int,
    val minCount: Int,
    val maxCount: Int,
)
