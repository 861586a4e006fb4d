/*
 * Describes a saved card by its leading and trailing digits, default flag and logo URL.
 */
package com.zenretec.myfood.core.domain.card.model

data class Card(
    val id: Long,
    val firstDigits: Int,
    val lastDigits: Int,
    val isDefault: Boolean,
    val logoUrl: String
)
