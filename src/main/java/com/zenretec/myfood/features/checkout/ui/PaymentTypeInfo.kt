package com.zenretec.myfood.features.checkout.ui

import androidx.compose.ui.graphics.Color

/**
 * Nothing ties hasBadge to badgePercent, so either can be set without the other.
 */
data class PaymentTypeInfo (
    val icon: Int,
    val tintColor: Color?,
    val name: String,
    val subtitle: String?,
    val hasBadge: Boolean,
    val badgePercent: Int?,
    val id: Int,
)
