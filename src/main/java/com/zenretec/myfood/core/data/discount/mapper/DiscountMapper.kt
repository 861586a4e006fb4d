/*
 * Maps a discount DTO to the domain model; the arguments go by position, so their order must match
 * DiscountDomain's constructor.
 */
package com.zenretec.myfood.core.data.discount.mapper

import com.zenretec.myfood.core.data.discount.model.DiscountDto
import com.zenretec.myfood.core.domain.discount.model.DiscountDomain

fun DiscountDto.toDomain(): DiscountDomain {
    return DiscountDomain(
        discountType,
        id,
        code,
        discount,
        discountTypeId
    )
}
