/*
 * Holds a date together with two integer values, number and length.
 */
package com.zenretec.myfood.features.order.ui.components

import java.time.LocalDate

data class PhantomDelivery(
    val date: LocalDate,
    val number: Int,
    val length: Int
)
