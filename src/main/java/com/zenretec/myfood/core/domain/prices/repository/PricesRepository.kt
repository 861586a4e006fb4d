/*
 * Suspending lookup of one price by integer id, returning a Result parameterized by PriceDomain
 * and DataError.
 */
package com.zenretec.myfood.core.domain.prices.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.prices.model.PriceDomain

interface PricesRepository {
    suspend fun getPrices(id: Int): Result<PriceDomain, DataError>
}
