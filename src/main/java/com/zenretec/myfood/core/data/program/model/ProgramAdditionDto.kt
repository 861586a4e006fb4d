/*
 * Serializable program options held as nullable integers, so either value may be null.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramAdditionDto(
    val noFish: Int?,
    val dairyFree: Int?
)
