/*
 * Serializable payload holding the express option's integer active value and its price.
 */
package com.zenretec.myfood.core.data.polygons.model

import kotlinx.serialization.Serializable

@Serializable
data class PolygonDeliveryExpressDto(
    val active: Int,
    val price: Int,
)
