package com.zenretec.myfood.core.data.user.model

/**
 * Referral code plus nested usage stats, as returned by getReferralInfo.
 */
data class ReferralInfoDto(
    val refCode: String,                 // Реферальный код
    val applied: AppliedDto        // Статистика применений кода

)
