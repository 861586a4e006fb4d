/*
 * Immutable value grouping integer types with one minimum length, with no default option.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonPaymentMinLengthTypesDomain(
    val types: List<Int>,
    val minLength: Int
)
