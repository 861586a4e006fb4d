/*
 * A stored payment card's id, digit parts, default flag and logo.
 */
package com.zenretec.myfood.core.domain.payment.model

data class PaymentCard(
    val id: Int,
    val firstDigits: Int,
    val lastDigits: Int,
    val isDefault: Boolean,
    val logo: String
)
