/*
 * Pairs an integer defaultOption with an integer list of payment types.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonPaymentDomain(
    val defaultOption: Int,
    val types: List<Int>,
)
