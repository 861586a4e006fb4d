/*
 * Serializable details of one delivery: a date string with integer start and finish times.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryDetailsDto(
    val date: String,
    val timeStart: Int,
    val timeFinish: Int
)
