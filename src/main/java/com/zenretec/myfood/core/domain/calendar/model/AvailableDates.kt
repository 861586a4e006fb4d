/*
 * Wraps a list of available dates, kept as plain strings.
 */
package com.zenretec.myfood.core.domain.calendar.model

data class AvailableDates(
    val dates: List<String>
)
