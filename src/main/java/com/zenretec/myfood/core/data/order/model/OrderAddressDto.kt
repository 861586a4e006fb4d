/*
 * Serializable address that pairs latitude and longitude doubles with a place string and nested
 * AddressDetailsDto details.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderAddressDto(
    val lat: Double,
    val lon: Double,
    val place: String,
    val details: AddressDetailsDto
)
