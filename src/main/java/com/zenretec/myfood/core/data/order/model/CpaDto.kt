/*
 * Wraps an optional GdeslonDto under the JSON key "gdeslon", null by default.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class CpaDto(@SerializedName("gdeslon") val gdeslon: GdeslonDto? = null)
