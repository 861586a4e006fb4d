/*
 * Serializable record holding a list of integer ids and a day count.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class OrderFreezesUsedDto(
    val ids: List<Int>,
    val days: Int
)
