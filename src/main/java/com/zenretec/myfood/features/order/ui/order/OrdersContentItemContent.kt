/*
 * Renders one row of a lazy order list by looking up the order at the given index and drawing an
 * OrderListItem with 8 dp bottom and side padding. The tab flag comes from the shared OrderState.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class OrdersContentItemContent(
    private val items: List<OrderItem>,
    private val state: OrderState,
    private val onNavigateToOrderDetails: (OrderItem) -> Unit,
    private val onRepeatOrder: (OrderItem, Int, Int, Int) -> Unit,
    private val onStartEarlyClick: (OrderItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazyItemScope: LazyItemScope,
        idx: Int,
    ) {
        val order = items[idx]
        // Only index 0 can be first, and only if that order is repeatable, so a repeatable order
        // at index 1 gets false.
        val isFirst = idx == 0 && order.repeatAvailable
        val isActiveTab = state.isActiveTab
        val padding =
            Modifier
                .padding(bottom = 8.dp)
                .padding(horizontal = 8.dp)
        com.zenretec.myfood.features.order.ui.order
            .OrderListItem(
                order = order,
                isActiveTab = isActiveTab,
                onOrderDetailsClick = onNavigateToOrderDetails,
                onRepeatOrder = onRepeatOrder,
                onStartEarlyClick = remember(onStartEarlyClick, order) { StartEarlyAction(onStartEarlyClick, order) },
                modifier = padding,
                isFirst = isFirst,
            )
    }
}
