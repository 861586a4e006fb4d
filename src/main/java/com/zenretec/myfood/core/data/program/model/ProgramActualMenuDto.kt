/*
 * Serializable menu that groups lists of meals under string keys.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramActualMenuDto(
    val data: Map<String, List<MealDto>>
)
