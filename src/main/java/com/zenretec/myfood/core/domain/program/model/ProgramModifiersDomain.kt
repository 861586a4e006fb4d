/*
 * Program modifiers linked to a program and a price by id, with flags, a length, an optional
 * discount and cashback entries.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramModifiersDomain(
    val dolyami: Boolean,
    val haveCheatMeal: Boolean,
    val programId: Int,
    val priceId: Int,
    val length: Int,
    val discount: Float?,
    val cashback: List<ProgramModifiersCashbackDomain>
)
