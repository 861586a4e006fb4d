/*
 * Maps orders to UI items concurrently, one async per order; awaitAll keeps input order, and the
 * index lets mapToUiItem single out the first.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.order.model.OrderDomain
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun OrderViewModel.mapToUi(
    orders: List<OrderDomain>
): List<OrderItem> = coroutineScope {
    orders
        .mapIndexed { index, raw ->
            async { mapToUiItem(this, raw, index) }
        }
        .awaitAll()
}
