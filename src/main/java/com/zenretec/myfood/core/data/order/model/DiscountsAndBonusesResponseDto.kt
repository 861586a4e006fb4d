/*
 * Order pricing result: base and paid price, discount, bonuses used and added, and an optional
 * promo.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscountsAndBonusesResponseDto(
    val basePrice: Int,
    val paidPrice: Int,
    val discount: Int,
    val bonusesUsed: Int,
    val bonusesAdded: Int,
    val promo: PromoDto?,
)
