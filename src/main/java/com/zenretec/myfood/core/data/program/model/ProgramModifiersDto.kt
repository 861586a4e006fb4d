/*
 * Serializable record of a program's modifier flags, program and price ids, length, nullable
 * discount and a list of cashback entries.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramModifiersDto(
    val dolyami: Boolean,
    val haveCheatMeal: Boolean,
    val programId: Int,
    val priceId: Int,
    val length: Int,
    val discount: Float?,
    val cashback: List<ProgramModifiersCashbackDto>
)
