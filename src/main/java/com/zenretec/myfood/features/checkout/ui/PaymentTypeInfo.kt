/*
 * Holds the display data for one payment option: icon, tint, texts, cashback and id.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.ui.graphics.Color

data class PaymentTypeInfo (
    val icon: Int,
    val iconTint: Color?,
    val title: String,
    val subtitle: String?,
    val hasCashback: Boolean,
    val cashbackValue: Int?,
    val id: Int,
)
