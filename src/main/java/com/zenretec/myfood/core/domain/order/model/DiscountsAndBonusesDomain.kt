/*
 * Breaks down an order's price, with bonuses spent and earned and an optional promo.
 */
package com.zenretec.myfood.core.domain.order.model

data class DiscountsAndBonusesDomain(
    val basePrice: Int,
    val paidPrice: Int,
    val discount: Int,
    val bonusesUsed: Int,
    val bonusesAdded: Int,
    val promo: PromoDomain?
)
