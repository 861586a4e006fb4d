package com.zenretec.myfood.features.checkout.ui

import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel

/**
 * Переходит на страницу текущего заказа через колбэк из ViewModel
 */
internal suspend fun onWebClosed(
    viewModel: CheckoutViewModel
) {
    // When no callback is set, this returns without reading the current order.
    viewModel.onNavigateToOrderCallback?.let { callback ->
        val orderId = viewModel.currentOrderResponse?.orderId ?: 1
        callback(orderId)
    }
    // Если callback не установлен, ничего не делаем
}
