/*
 * Describes a promo: optional description, a data string, its kind, and a discount amount with its
 * type.
 */
package com.zenretec.myfood.core.domain.order.model

data class PromoDomain(
    val description: String?,
    val data: String,
    val type: PromoType,
    val discount: Int,
    val discountType: DiscountType
)
