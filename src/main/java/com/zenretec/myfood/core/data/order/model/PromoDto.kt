/*
 * Promo entry read with kotlinx.serialization; only description may be null, every other field is
 * required.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class PromoDto(
    val description: String?,
    val data: String,
    val type: String,
    val discount: Int,
    val discountType: String
)
