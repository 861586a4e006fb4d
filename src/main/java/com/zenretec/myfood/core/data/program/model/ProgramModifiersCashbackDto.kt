/*
 * Serializable record of an integer payment type, a string type and an integer value, all
 * required.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramModifiersCashbackDto(
    val paymentType: Int,
    val type: String,
    val value: Int,
)
