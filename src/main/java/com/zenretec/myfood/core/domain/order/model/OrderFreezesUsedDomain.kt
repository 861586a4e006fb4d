/*
 * Records which freezes were used, by id, together with a day count.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderFreezesUsedDomain(
    val ids: List<Int>,
    val days: Int
)
