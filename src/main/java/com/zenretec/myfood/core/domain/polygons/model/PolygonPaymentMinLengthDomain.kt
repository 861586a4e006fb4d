/*
 * Immutable value pairing a list of integer types with a default option and a minimum length.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonPaymentMinLengthDomain(
    val defaultOption: Int,
    val types: List<Int>,
    val minLength: Int
)
