/*
 * Serializable document entry that pairs an integer title with its URL.
 */
package com.zenretec.myfood.features.profile.ui.documents

import kotlinx.serialization.Serializable

@Serializable
data class DocumentState(
    val title: Int,
    val url: String
)
