/*
 * Converts price DTOs to domain price models field by field, with the nested extra block converted
 * by its own mapper below.
 */
package com.zenretec.myfood.core.data.prices.mapper

import com.zenretec.myfood.core.data.prices.model.PriceDto
import com.zenretec.myfood.core.data.prices.model.PriceExtraDto
import com.zenretec.myfood.core.domain.prices.model.PriceDomain
import com.zenretec.myfood.core.domain.prices.model.PriceExtraDomain

fun PriceDto.toDomain(): PriceDomain {
    return PriceDomain(
        amount = amount,
        length = length,
        programId = programId,
        regionId = regionId,
        departmentId = departmentId,
        start = start,
        end = end,
        extra = extra.toDomain()
    )
}

fun PriceExtraDto.toDomain(): PriceExtraDomain {
    return PriceExtraDomain(
        actual = actual,
        autoRenewalAllowed = autoRenewalAllowed ?: false,
        actualPriceId = actualPriceId
    )
}
