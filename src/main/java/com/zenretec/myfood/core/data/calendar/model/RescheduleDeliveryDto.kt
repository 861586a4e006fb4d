/*
 * Serializable request body that carries the chosen new delivery date as a string.
 */
package com.zenretec.myfood.core.data.calendar.model

import kotlinx.serialization.Serializable

@Serializable
data class RescheduleDeliveryDto(
    val deliveryDate: String
)
