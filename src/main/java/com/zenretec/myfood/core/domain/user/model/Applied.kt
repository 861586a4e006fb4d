/*
 * Holds a count with a bonus total, carried inside ReferralInfo.
 */
package com.zenretec.myfood.core.domain.user.model

data class Applied(
    val count: Int,
    val bonuses: Int,
)
