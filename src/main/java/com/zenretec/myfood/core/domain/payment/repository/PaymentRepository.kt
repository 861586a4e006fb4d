/*
 * Declares suspending payment operations for a department: listing saved cards, paying an order
 * with a chosen card, and fetching a provider's keys for a region. Each reports failure as a
 * DataError Result.
 */
package com.zenretec.myfood.core.domain.payment.repository

import com.zenretec.myfood.core.data.payment.model.PaymentKeysDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.payment.model.PaymentCard

interface PaymentRepository {

    suspend fun getCards(departmentId: Int): Result<List<PaymentCard>, DataError>

    suspend fun payWithCard(
        cardId: Int,
        departmentId: Int,
        orderId: Int
    ): Result<String, DataError>


    suspend fun getPaymentKeys(
        providerName: String,
        departmentId: Int,
        regionId: Int
    ): Result<PaymentKeysDto, DataError>

}
