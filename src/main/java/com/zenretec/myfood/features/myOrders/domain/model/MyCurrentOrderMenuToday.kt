/*
 * Pairs an image URL with an integer delivery interval value.
 */
package com.zenretec.myfood.features.myOrders.domain.model

data class MyCurrentOrderMenuToday(
    val imageUrl: String,
    val deliveryInterval: Int
)
