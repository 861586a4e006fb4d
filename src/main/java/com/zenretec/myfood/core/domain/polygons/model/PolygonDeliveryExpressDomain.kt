/*
 * Holds an active flag and an integer price; both fields are required and compared by value.
 */
package com.zenretec.myfood.core.domain.polygons.model

data class PolygonDeliveryExpressDomain(
    val isActive: Boolean,
    val price: Int,
)
