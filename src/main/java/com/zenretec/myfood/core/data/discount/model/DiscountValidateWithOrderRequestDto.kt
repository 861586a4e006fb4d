/*
 * Request body for order-aware validation; the discount codes go in the data field, next to the
 * order's identifiers and payment state.
 */
package com.zenretec.myfood.core.data.discount.model

data class DiscountValidateWithOrderRequestDto(
    val data: List<String>,
    val departmentId: Int,
    val regionId: Int,
    val firstDeliveryDate: String,
    val packageId: Int,
    val priceId: Int,
    val paymentTypeId: Int,
    val isPaid: Boolean
)
