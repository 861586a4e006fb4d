/*
 * Two optional integer fields for program additions; either may be null.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramAdditionDomain(
    val noFish: Int?,
    val dairyFree: Int?
)
