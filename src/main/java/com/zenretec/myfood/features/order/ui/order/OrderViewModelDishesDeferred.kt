/*
 * Gathers dish images for an order's program across a date range built from its deliveries.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.ui.DateUtils

internal suspend fun OrderViewModel.loadDishImages(
    order: OrderDomain
): List<String> {
    return this.getDishImages(
        order.programId,
        order.deliveries.firstDelivery,
        DateUtils.subtractDays(order.deliveries.lastDelivery, order.deliveries.countLeft)
    )
}
