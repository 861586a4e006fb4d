/*
 * Fetches the prices for an id through PricesApi, maps the response to PriceDomain, and returns
 * the outcome as a Result with a DataError on failure, built by safeApiCall.
 */
package com.zenretec.myfood.core.data.prices.repository

import com.zenretec.myfood.core.data.prices.api.PricesApi
import com.zenretec.myfood.core.data.prices.mapper.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.prices.model.PriceDomain
import com.zenretec.myfood.core.domain.prices.repository.PricesRepository
import com.zenretec.myfood.core.network.safeApiCall

class PricesRepositoryImpl(
    private val pricesApi: PricesApi
) : PricesRepository {

    override suspend fun getPrices(id: Int): Result<PriceDomain, DataError> {
        return safeApiCall { pricesApi.getPrices(id).toDomain() }
    }
}
