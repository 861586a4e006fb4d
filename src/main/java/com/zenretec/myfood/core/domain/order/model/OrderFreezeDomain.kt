/*
 * Freeze tied to one delivery by deliveryId, with string dates and an integer length.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderFreezeDomain(
    val id: Int,
    val deliveryId: Int,
    val date: String,
    val createdAt: String,
    val length: Int
)
