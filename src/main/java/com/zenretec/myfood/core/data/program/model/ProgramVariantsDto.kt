/*
 * Serializable record pairing a price id with its price, delivery period and length.
 */
package com.zenretec.myfood.core.data.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramVariantsDto(
    val priceId: Int,
    val price: Double,
    val deliveryPeriod: Int,
    val length: Int
)
