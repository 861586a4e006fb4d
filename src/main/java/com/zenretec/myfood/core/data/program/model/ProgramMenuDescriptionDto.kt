/*
 * Serializable pair of an integer id and a meal count, both required when decoding.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramMenuDescriptionDto(
    val id: Int,
    val mealsCount: Int,
)
