/*
 * Holds one validated discount code with its amount, type name and type id.
 */
package com.zenretec.myfood.core.domain.discount.model

data class DiscountDomain(
    val discountType: String,
    val id: Int,
    val code: String,
    val discount: Int,
    val discountTypeId: Int
)
