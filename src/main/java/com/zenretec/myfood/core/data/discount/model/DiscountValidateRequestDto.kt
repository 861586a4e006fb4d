package com.zenretec.myfood.core.data.discount.model

/**
 * The codes travel under the JSON key "data", as in the request with order details.
 */
data class DiscountValidateRequestDto(
    val data: List<String>
)
