/*
 * Draws the order tab switcher as a lazy list item, with 8 dp of space above and 12 dp below. The
 * selected tab comes from OrderState, and tab clicks go directly to onOrdersTabClick.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.components.VerticalSpacer

internal class OrdersTabsItem(
    private val state: OrderState,
    private val onOrdersTabClick: (isActiveTab: Boolean) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        VerticalSpacer(8.dp)
        OrdersTabsSection(
            isActiveTab = state.isActiveTab,
            onTabClick = onOrdersTabClick,
        )
        VerticalSpacer(12.dp)
    }
}
