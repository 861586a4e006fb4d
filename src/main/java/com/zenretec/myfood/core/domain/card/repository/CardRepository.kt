/*
 * Declares suspending calls that list saved cards and delete one by id, each returning a Result
 * with a DataError.
 */
package com.zenretec.myfood.core.domain.card.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.card.model.Card

interface CardRepository {
    suspend fun getCards() : Result<List<Card>, DataError>
    suspend fun deleteCard(id: Long) : Result<Unit, DataError>
}
