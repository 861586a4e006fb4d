/*
 * Menu keyed by string, each key mapping to its list of MealDomain entries.
 */
package com.zenretec.myfood.core.domain.program.model

data class ProgramActualMenuDomain(
    val dailyMenu: Map<String, List<MealDomain>>
)
