/*
 * Pairs a program id with a program length, both as plain integers.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramDefaultsDomain(
    val programLength: Int,
    val programId: Int
)
