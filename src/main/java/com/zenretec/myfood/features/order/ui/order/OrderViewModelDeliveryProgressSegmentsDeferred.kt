/*
 * Exposes an order's delivery progress by handing the order straight to the view model's
 * getOrLoadDeliveryProgressSegments.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.order.model.OrderDomain

internal suspend fun OrderViewModel.loadDeliveryProgress(
    order: OrderDomain
): OrderViewModel.DeliveryProgressResult {
    return this.getOrLoadDeliveryProgressSegments(order)
}
