package com.zenretec.myfood.core.data.user.model

/**
 * Referral usage stats as received; mapped one-to-one onto the domain Applied.
 */
data class AppliedDto(
    val count: Int,                 // Кол-во применений рефералом
    val bonuses: Int                // Суммарные бонусы
)
