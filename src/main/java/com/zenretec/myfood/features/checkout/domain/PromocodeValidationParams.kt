package com.zenretec.myfood.features.checkout.domain

import com.zenretec.myfood.features.checkout.model.PaymentMethod

/**
 * Grouped parameters for validating a discount code against an order.
 */
data class PromocodeValidationParams(
    val code: String,
    val programId: Int,
    val priceId: Int,
    val selectedDeliveryDate: String?,
    val regionId: Int? = null,
    val paymentTypeId: Int = PaymentMethod.CARD_ONLINE,
    val isPaid: Boolean = false,
)
