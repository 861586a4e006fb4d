/*
 * Immutable value holding three integer time limits, compared field by field as a data class.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonTimeRestrictionsDomain(
    val createOrderBefore: Int,
    val changeDeliveryBefore: Int,
    val changeDeliveryAddressBefore: Int
)
