/*
 * Tells a fixed-sum discount apart from a percentage discount.
 */
package com.zenretec.myfood.core.domain.order.model

enum class DiscountType {
    SUM, PERCENT
}
