/*
 * Holds one instalment of a four-part payment schedule as a date label, raw amount and display
 * text.
 */
package com.zenretec.myfood.features.dolyame.utils

data class DolyamePayment(
    val dateLabel: String,
    val amount: Int,
    val formattedAmount: String
)
