/*
 * Immutable value pairing a LocalDate start with an integer period, compared by value.
 */
package com.zenretec.myfood.core.domain.polygons.model

import java.time.LocalDate

data class PolygonDaysAvailableDomain(
    val start: LocalDate,
    val period: Int,
)
