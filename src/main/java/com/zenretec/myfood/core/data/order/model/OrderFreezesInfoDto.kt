/*
 * Holds order freeze totals, the available count and nested usage details, read by
 * kotlinx.serialization.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderFreezesInfoDto(
    val total: Int,
    val available: Int,
    val used: OrderFreezesUsedDto
)
