/*
 * Looks up prices for a price id and returns the actualPriceId found in the result's extra data.
 */
package com.zenretec.myfood.core.domain.order.usecase

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.prices.repository.PricesRepository

class GetActualPriceIdUseCase(
    private val pricesRepository: PricesRepository
) {
    suspend operator fun invoke(priceId: Int): Int? {
        return when (val result = pricesRepository.getPrices(priceId)) {
            is Result.Success -> {
                result.data.extra.actualPriceId
            }

            is Result.Error -> {
                result.error
                // Every repository failure becomes null, so callers cannot tell which error
                // occurred.
                null
            }
        }
    }
}
