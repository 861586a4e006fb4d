/*
 * After an order is created, sends the customer to the next step for the chosen payment method,
 * then saves any name or email edits. handleOrderSuccessFlow is an internal entry point that
 * forwards to the private CheckoutViewModel extension, which reads the view model's repositories
 * and state. Cash and unlisted methods call onSuccess with orderId. Card loads cards and opens the
 * card sheet. SBP and Dolyame open a web view link when one exists and fall back to onSuccess
 * otherwise. The user update starts only after the chosen suspending callback has returned.
 */
package com.zenretec.myfood.features.checkout.viewmodel

import android.util.Log
import com.zenretec.myfood.core.data.order.model.CreateOrderResponseDto
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.model.PaymentMethod

/**
 * The argument order differs from the extension's: orderId is moved to the end, and the two
 * callbacks are passed in as onWebView and onSuccess.
 */
internal suspend fun handleOrderSuccessFlow(
    selectedPaymentMethodId: Int,
    orderResponse: CreateOrderResponseDto,
    onNavigateToWebView: suspend (String) -> Unit,
    viewModel: CheckoutViewModel,
    onNavigateToOrderCallback: suspend (Int) -> Unit,
    orderId: Int
) = viewModel.handleOrderSuccess(selectedPaymentMethodId, orderResponse, onNavigateToWebView, onNavigateToOrderCallback, orderId)

private suspend fun CheckoutViewModel.handleOrderSuccess(
    paymentType: Int,
    data: CreateOrderResponseDto,
    onWebView: suspend (String) -> Unit,
    onSuccess: suspend (Int) -> Unit,
    orderId: Int
) {
    // Only types 1, 12 with a usable URL, 12 and 14 on failure, and unlisted types call onSuccess;
    // type 3 and type 14 with a link leave completion to the card sheet or web view.
    when (paymentType) {
        PaymentMethod.CASH -> {
            onSuccess(orderId)
        }

        PaymentMethod.CARD_ONLINE -> {
            // No onSuccess call is made on this path, so finishing the order depends on what
            // happens after the card sheet is shown.
            getCards {
                onCardBottomSheetVisibleChange(true)
            }
        }

        PaymentMethod.SBP -> {
            // The SBP URL is requested with the order id from the create-order response, while the
            // callbacks get the separate orderId parameter.
            when (val urlResult = orderRepository.getSbpUrl(data.orderId)) {
                is Result.Success -> {
                    val sbpUrl: String = urlResult.data.url
                    // isNotBlank also rejects a URL made only of whitespace, such as " ", which
                    // sends the flow to onSuccess.
                    if (sbpUrl.isNotBlank()) {
                        onWebView(sbpUrl)
                    } else {
                        Log.e(logTag, "SBP URL is null or empty")
                        onSuccess(orderId)
                    }
                }

                is Result.Error -> {
                    Log.e(
                        logTag,
                        "Failed to get SBP URL: ${urlResult.error}"
                    )
                    onSuccess(orderId)
                }
            }
        }

        PaymentMethod.DOLYAME -> {
            val dolyameLink = data.dolyami?.link
            if (!dolyameLink.isNullOrBlank()) {
                onWebView(dolyameLink)
            } else {
                // With no link the order still completes through onSuccess, as with the SBP
                // fallback.
                Log.e(logTag, "Dolyame payment link is null or empty")
                onSuccess(orderId)
            }
        }

        else -> onSuccess(orderId)
    }

    // Save name/email edits made on the checkout screen
    val currentState = state.value as? CheckoutScreenState.Show
    // With no Show state, or with neither flag set, no update request is made.
    if (currentState != null &&
        (currentState.nameChanged || currentState.emailChanged)
    ) {
        val updatedUserInfo = EditableUserInfo(
            name = currentState.name,
            email = currentState.email
        )
        when (val result = userRepository.updateUser(updatedUserInfo)) {
            is Result.Success -> {
                val response = result.data
                Log.d(
                    logTag,
                    "User info updated successfully"
                )
            }

            is Result.Error -> {
                // A failed update is only logged; the navigation already performed is not
                // affected.
                Log.e(
                    logTag,
                    "Failed to update user info: ${result.error}"
                )
            }
        }
    }
}
