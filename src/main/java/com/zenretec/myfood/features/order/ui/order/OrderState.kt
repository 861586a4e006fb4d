/*
 * Orders screen state: both order lists, loading and login flags, the selected tab, and the order
 * chosen to start early.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.viewmodel.model.UIState

data class OrderState(
    val activeOrders: List<OrderItem> = emptyList(),
    val inactiveOrders: List<OrderItem> = emptyList(),
    val isLoading: Boolean = false,
    val isActiveTab: Boolean = true,
    val isLoggedIn: Boolean =false,
    val startEarlyOrder: OrderItem? = null,
) : UIState
