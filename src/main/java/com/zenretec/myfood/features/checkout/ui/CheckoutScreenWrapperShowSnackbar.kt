/*
 * Shows a checkout delivery-date error message in the given snackbar host, using the error-info
 * snackbar style.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.material3.SnackbarHostState

import com.zenretec.myfood.features.checkout.model.CheckoutEvent
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.showMFoodSnackbar

/**
 * The event is cast to CheckoutEvent.ShowDeliveryDateError, so passing any other CheckoutEvent
 * type throws a ClassCastException.
 */
internal suspend fun showDeliveryDateError(snackbarHostState: SnackbarHostState, event: CheckoutEvent) {
    snackbarHostState.showMFoodSnackbar(
        message = (event as CheckoutEvent.ShowDeliveryDateError).message,
        type = MFoodSnackbarType.ErrorInfo
    )
}
