/*
 * Serializable set of three integer limits for creating an order, changing delivery and changing
 * the delivery address.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonTimeRestrictionsDto(
    val createOrderBefore: Int,
    val changeDeliveryBefore: Int,
    val changeDeliveryAddressBefore: Int
)
