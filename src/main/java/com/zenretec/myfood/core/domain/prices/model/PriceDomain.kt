/*
 * Immutable price record tied to program, region and department ids, nesting extra flags.
 */
package com.zenretec.myfood.core.domain.prices.model

data class PriceDomain(
    val amount: Int,
    val length: Int,
    val programId: Int,
    val regionId: Int,
    val departmentId: Int,
    val start: String,
    val end: String,
    val extra: PriceExtraDomain
)
