/*
 * Gives integer ids for discount kinds, numbered one to five in declaration order.
 */
package com.zenretec.myfood.core.domain.discount.model

object PromocodeTypeId {
    const val RUB_DISCOUNT = 1
    const val PERCENT_DISCOUNT = 2
    const val BONUS_DELIVERY = 3
    const val CASHBACK = 4
    const val BONUS_DAY = 5
}
