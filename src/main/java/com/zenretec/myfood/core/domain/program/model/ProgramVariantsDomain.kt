/*
 * Kotlinx-serializable value holding one variant's price, price id, delivery period and length.
 */
package com.zenretec.myfood.core.domain.program.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgramVariantsDomain(
    val priceId: Int,
    val price: Double,
    val deliveryPeriod: Int,
    val length: Int
)
