/*
 * Gathers an order's ids, creation time, delivery and day counts, payment type, optional dolyami
 * data, deliveries, region and status into one immutable value.
 */
package com.zenretec.myfood.core.domain.order.model

import com.zenretec.myfood.core.data.order.model.DolyamiDto

/**
 * Both the raw statusId and the enum status are stored side by side.
 */
data class OrderInfoDomain(
    val id: Int,
    val programId: Int,
    val priceId: Int,
    val statusId: Int,
    val createdAt: String,
    val deliveriesCount : Int,
    val daysCount : Int,

    val paymentTypeId : Int,
    val dolyami: DolyamiDto?,
    val deliveries: DeliveriesDomain,
    val status: OrderStatus,
    val regionId: Int,
)
