/*
 * Flags and an id carried inside each PriceDomain as its extra field.
 */
package com.zenretec.myfood.core.domain.prices.model

data class PriceExtraDomain(
    val actual: Boolean,
    val autoRenewalAllowed: Boolean,
    val actualPriceId: Int
)
