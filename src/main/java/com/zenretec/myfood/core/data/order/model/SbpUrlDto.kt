/*
 * Wraps the single url string that the backend sends as JSON.
 */
package com.zenretec.myfood.core.data.order.model

data class SbpUrlDto(
    val url: String
)
