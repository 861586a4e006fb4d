/*
 * Holds a plan summary. Only dishCount is nullable, so an unknown count stays null instead of
 * becoming zero.
 */
package com.zenretec.myfood.features.order.ui.details

data class PlanInfoState(
    val programName: String = "",
    val dishCount: Int? = null,
    val days: Int = 0,
    val deliveriesCount: Int = 0,
)
