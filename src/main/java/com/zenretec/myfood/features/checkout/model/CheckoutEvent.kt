package com.zenretec.myfood.features.checkout.model

/** One-off events of the checkout screen. */
sealed interface CheckoutEvent {
    data class ShowDeliveryDateError(val message: String) : CheckoutEvent
}
