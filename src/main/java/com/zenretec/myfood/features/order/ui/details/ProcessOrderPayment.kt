/*
 * Starts payment for an order by the chosen method ID, either opening card selection or passing a
 * payment URL to onNavigateToWebView. Nothing is returned, and failures and unsupported methods
 * are only logged.
 */
package com.zenretec.myfood.features.order.ui.details

import android.util.Log
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.checkout.model.PaymentMethod

internal suspend fun OrderDetailsViewModel.processOrderPayment(
    paymentMethodId: Int,
    currentState: OrderDetailsState,
    onNavigateToWebView: suspend (String) -> Unit,
    orderId: Int,
) {
    when (paymentMethodId) {
        PaymentMethod.CASH -> {
            Log.e(logTag, "Can not to pay with cash")
        }

        PaymentMethod.CARD_ONLINE -> {
            // getCards receives the callback that opens the card bottom sheet.
            getCards { onCardBottomSheetVisibleChange(true) }
        }

        PaymentMethod.SBP -> {
            val result = orderRepository.getSbpUrl(orderId)
            if (result is Result.Success) {
                val sbpUrl = result.data.url
                // A blank SBP URL is logged and no navigation happens.
                if (sbpUrl.isNotBlank()) {
                    onNavigateToWebView(sbpUrl)
                } else {
                    Log.e(logTag, "SBP URL is null or empty")
                }
            }

            if (result is Result.Error) {
                Log.e(logTag, "Failed to get SBP URL: ${result.error}")
            }
        }

        PaymentMethod.DOLYAME -> {
            // The Dolyame link comes from currentState rather than a request, and nothing happens
            // when it is null.
            currentState.paymentInfo.dolyameLink?.let { link ->
                onNavigateToWebView(link)
            }
        }

        else -> {
            Log.e(logTag, "Unknown onPay error")
        }
    }
}
