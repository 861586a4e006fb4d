/*
 * Holds order identifiers and a start date. Every field has a zero or empty default, so it can be
 * built with no arguments.
 */
package com.zenretec.myfood.features.order.ui.details

data class OrderInfoState(
    val programId: Int = 0,
    val priceId: Int = 0,
    val statusId: Int = 0,
    val startDate: String = "",
    val regionId: Int = 0,
    val actualPriceId: Int = 0,
)
