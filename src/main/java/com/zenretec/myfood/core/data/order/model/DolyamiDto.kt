/*
 * Wraps one link string, which Gson maps to the JSON key link.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class DolyamiDto(
    @SerializedName("link") val link: String
)
