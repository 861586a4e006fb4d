/*
 * Saved card as the server returns it, with isDefault as an integer flag.
 */
package com.zenretec.myfood.core.data.payment.model

data class PaymentCardDto(
    val id: Int,
    val firstDigits: Int,
    val lastDigits: Int,
    val isDefault: Int, // 0 = false, >0 = true
    val logo: String
)
