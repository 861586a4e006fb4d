/*
 * Holds the total and available freeze counts, plus the ids and days of freezes already used.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderFreezesInfoDomain(
    val total: Int,
    val available: Int,
    val used: OrderFreezesUsedDomain
)
