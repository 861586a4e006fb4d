/*
 * Serializable price response. The start and end values stay raw strings, and no field has a
 * default, so each must be present.
 */
package com.zenretec.myfood.core.data.prices.model

import kotlinx.serialization.Serializable

@Serializable
data class PriceDto(
    val amount: Int,
    val length: Int,
    val programId: Int,
    val regionId: Int,
    val departmentId: Int,
    val start: String,
    val end: String,
    val extra: PriceExtraDto
)
