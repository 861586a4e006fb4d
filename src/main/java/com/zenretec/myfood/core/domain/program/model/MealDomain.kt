/*
 * One meal's image, label and description, nesting its nutrition figures in MealPropertiesDomain.
 */
package com.zenretec.myfood.core.domain.program.model

data class MealDomain(
    val image: String,
    val label: String,
    val description: String,
    val properties: MealPropertiesDomain
)
