/*
 * Holds a program menu's id and its meal count as plain integers.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramMenuDescriptionDomain(
    val id: Int,
    val mealsCount: Int
)
