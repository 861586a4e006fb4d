/*
 * Carries toolbar title, action text and a nullable bonus count, encodable with
 * kotlinx.serialization.
 */
package com.zenretec.myfood.features.main.ui.ration.model

import kotlinx.serialization.Serializable

@Serializable
data class ToolbarInfo(
    val title: String,
    val actionText: String,
    val bonusCount: Int?
)
