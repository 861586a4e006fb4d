/*
 * Pairs a menu item's image URL with an integer delivery interval.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderMenuItemDomain(
    val imageUrl: String,
    val deliveryInterval: Int
)
