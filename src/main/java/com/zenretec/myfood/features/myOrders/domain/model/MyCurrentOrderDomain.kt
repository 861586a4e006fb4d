/*
 * Bundles one current order into a single value with read-only properties: order and program
 * identifiers, pricing figures, program variants, the delivery list and time intervals, pause and
 * freeze data, dishes and a status object. It has no behaviour of its own beyond what a Kotlin
 * data class generates.
 */
package com.zenretec.myfood.features.myOrders.domain.model

import com.zenretec.myfood.core.domain.order.model.OrderFreezeDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesInfoDomain
import com.zenretec.myfood.core.domain.order.model.OrderStatus
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryIntervalsDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain
import com.zenretec.myfood.core.ui.model.MFDishUiModel

/**
 * Generated equality, copy and destructuring cover every constructor property, so adding or
 * reordering one changes the constructor and componentN order for all callers.
 */
data class MyCurrentOrderDomain(
    val orderId: Int,
    val programId: Int,
    val priceId: Int,
    val statusId: Int,
    val startDate: String,
    val orderCreateDate: String,
    val rawOrderCreateDate: String,
    val availablePauseCoins: Int,
    val programTitle: String,
    val programVariants: List<ProgramVariantsDomain>,
    val mealsCount: Int,
    val daysCount: Int,
    val deliveriesCount: Int,
    val regionId: Int,
    val paymentTypeId: Int,
    val discount: Int,
    val bonuses: Int,
    val price: Int,
    val amount: Int,
    val dolyameLink: String?,
    val myDeliveriesList: List<MyDeliveriesDeliveryDomain>,
    val timeIntervals: PolygonDeliveryIntervalsDomain,
    val deliveryDaysUntilNext: List<Pair<Int, Int>>,
    val freezes: List<OrderFreezeDomain>,
    val freezesInfo: OrderFreezesInfoDomain,
    val dishes: List<MFDishUiModel>,
    val status: OrderStatus
)
