/*
 * Pairs a referral code with its Applied count and bonus totals.
 */
package com.zenretec.myfood.core.domain.user.model

data class ReferralInfo(
    val code: String,
    val applied: Applied,
)
