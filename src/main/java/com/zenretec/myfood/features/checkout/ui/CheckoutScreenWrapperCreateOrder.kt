/*
 * Creates an order through the CheckoutViewModel and reacts to the result. The user is fetched
 * before the order is created. When the order succeeds, an e-commerce analytics event is reported
 * first, and then the response is handed to handleOrderSuccess. The navigateToWebview and
 * navigateToOrder callbacks are passed in as that method's navigation callbacks.
 */
package com.zenretec.myfood.features.checkout.ui

import android.content.Context

import com.zenretec.myfood.features.analytics.AppmetricaService
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun payCheckout(
    viewModel: CheckoutViewModel,
    context: Context,
    currentState: CheckoutScreenState.Show,
    navigateToWebview: (String) -> Unit,
    navigateToOrder: (Int) -> Unit
) {
    // Only the first user emitted by the flow is read. If the flow is empty, the user is null, so
    // userGroup becomes "old" and userId becomes the text "null".
    val user = viewModel.userRepository.getUser().firstOrNull()

    // Inside this callback, the analytics report always runs before handleOrderSuccess. If there
    // is no discount price, actualPrice repeats originalPrice, and a null promocode is sent as an
    // empty string.
    viewModel.onCreateOrder { orderResponse, paymentMethodId ->
        // Отправляем событие аналитики об успешном создании заказа
        AppmetricaService.reportEcommerceEvent(
            context = context,
            orderId = orderResponse.orderId.toString(),
            sku = orderResponse.orderId.toString(), // Используем orderId как telegramId
            program = currentState.label,
            days = currentState.programLength,
            originalPrice = currentState.originalPrice.toString(),
            actualPrice = currentState.priceWithDiscount?.toString()
                ?: currentState.originalPrice.toString(),
            promoCode = currentState.promocode ?: "",
            userGroup = if (user?.isNew == true) "new" else "old",
            userId = user?.id.toString()
        )

        // Обрабатываем успешное создание заказа
        viewModel.handleOrderSuccess(
            response = orderResponse,
            paymentMethodId = paymentMethodId,
            onNavigateToWebView = { paymentLink ->
                // Навигируем на WebView через колбэк
                viewModel.launchWithErrorHandling {
                    // Navigating to the payment link runs through
                    // viewModel.launchWithErrorHandling rather than being called directly.
                    navigateToWebview(paymentLink)
                }
            },
            onNavigateToOrder = { _ ->
                // Переходим на страницу заказа через колбэк
                val orderId = viewModel.currentOrderResponse?.orderId ?: 1

                navigateToOrder(orderId)
            }
        )
    }
}
