/*
 * Holds a nullable token under the JSON key token, which is null when built without one.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class GdeslonDto(
    @SerializedName("token") val token: String? = null
)
