/*
 * Response wrapper whose result list the repository maps item by item into domain discounts.
 */
package com.zenretec.myfood.core.data.discount.model

data class DiscountValidateResponseDto(
    val result: List<DiscountDto>
)
