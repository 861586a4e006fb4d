/*
 * A serializable pair of two integers: a program id and that program's default length.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramDefaultsDto(
    val programLength: Int,
    val programId: Int
)
