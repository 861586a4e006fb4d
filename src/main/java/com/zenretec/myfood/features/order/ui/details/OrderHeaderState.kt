/*
 * Header data for an order: its ID and creation date text.
 */
package com.zenretec.myfood.features.order.ui.details

data class OrderHeaderState(
    val orderId: Int = 0,
    val createdDate: String = "",
)
