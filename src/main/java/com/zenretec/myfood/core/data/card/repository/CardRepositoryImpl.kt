/*
 * Adapts CardApi to the domain CardRepository. Each request goes through safeApiCall; successful
 * payloads become domain types, and errors pass through unchanged.
 */
package com.zenretec.myfood.core.data.card.repository

import com.zenretec.myfood.core.data.card.api.CardApi
import com.zenretec.myfood.core.data.user.model.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.card.model.Card
import com.zenretec.myfood.core.domain.card.repository.CardRepository
import com.zenretec.myfood.core.network.safeApiCall

internal class CardRepositoryImpl(
    private val cardApi: CardApi,
) : CardRepository {

    override suspend fun getCards(): Result<List<Card>, DataError> {
        return when (val result = safeApiCall { cardApi.getCards() }) {
            is Result.Success -> Result.Success(result.data.map { it.toDomain() })
            is Result.Error -> Result.Error(result.error)
        }
    }

    override suspend fun deleteCard(id: Long): Result<Unit, DataError> {
        return safeApiCall {
            // toInt keeps only the low 32 bits of the Long id.
            cardApi.deleteCard(id.toInt())
            // The API's Boolean reply is dropped, so callers see only whether the call succeeded
            // or failed.
            Unit
        }
    }
}
