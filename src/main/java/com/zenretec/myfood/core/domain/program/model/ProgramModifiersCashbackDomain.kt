/*
 * Cashback entry marked @Serializable, so kotlinx.serialization can encode and decode it.
 */
package com.zenretec.myfood.core.domain.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramModifiersCashbackDomain(
    val paymentType: Int,
    val type: String,
    val value: Int
)
