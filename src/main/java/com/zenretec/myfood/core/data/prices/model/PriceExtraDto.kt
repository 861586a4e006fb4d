/*
 * Serializable price flags; autoRenewalAllowed falls back to null when absent from input.
 */
package com.zenretec.myfood.core.data.prices.model

import kotlinx.serialization.Serializable

@Serializable
data class PriceExtraDto(
    val actual: Boolean,
    val autoRenewalAllowed: Boolean? = null,
    val actualPriceId: Int
)
