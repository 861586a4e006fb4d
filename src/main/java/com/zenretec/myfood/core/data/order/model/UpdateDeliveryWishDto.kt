/*
 * Holds one property id with its list of string values, marked for kotlinx.serialization.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDeliveryWishDto(val propertyId: Int, val values: List<String>)
