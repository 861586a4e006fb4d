/*
 * Holds payment details with defaults for every field. Only dolyameLink is nullable, so a missing
 * link is null rather than an empty string.
 */
package com.zenretec.myfood.features.order.ui.details

data class PaymentInfoState(
    val rationStartDate: String = "",
    val rationEndDate: String = "",
    val paymentType: String = "",
    val paymentTypeId: Int = 0,
    val discount: Int = 0,
    val bonuses: Int = 0,
    val price: Int = 0,
    val amount: Int = 0,
    val dolyameLink: String? = null,
)
