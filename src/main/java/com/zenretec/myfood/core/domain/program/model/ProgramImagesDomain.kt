/*
 * Pairs two image URL strings for a program, a base one and a 2x one.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramImagesDomain(
    val imageUrl: String,
    val imageUrl2x: String
)
