/*
 * Groups one order's delivery ids, its start date as both a raw and a UI string, and its freeze
 * counts.
 */
package com.zenretec.myfood.features.order.ui.components

data class FreezeDeliveryModalState(
    val orderId: Int,
    val deliveryIds: List<Int>,
    val deliveryStartDate: String,
    val deliveryStartDateUi: String,
    val freezeLength: Int,
    val totalFreezes: Int,
)
