package com.zenretec.myfood.core.data.payment.repository

import com.zenretec.myfood.core.data.payment.api.PaymentApi
import com.zenretec.myfood.core.data.payment.model.PayCardRequestDto
import com.zenretec.myfood.core.data.payment.model.PaymentKeysDto
import com.zenretec.myfood.core.data.payment.model.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.payment.model.PaymentCard
import com.zenretec.myfood.core.domain.payment.repository.PaymentRepository
import com.zenretec.myfood.core.network.safeApiCall

class PaymentRepositoryImpl(
    private val paymentApi: PaymentApi
) : PaymentRepository {

    override suspend fun getCards(departmentId: Int): Result<List<PaymentCard>, DataError> {
        // Only the success payload is mapped, element by element, so an empty card list stays
        // empty and an error is rebuilt with the same error value.
        return when (val result = safeApiCall { paymentApi.getCards(departmentId) }) {
            is Result.Success -> Result.Success(result.data.map { it.toDomain() })
            is Result.Error -> Result.Error(result.error)
        }
    }

    override suspend fun payWithCard(cardId: Int, departmentId: Int, orderId: Int): Result<String, DataError> {
        return safeApiCall {
            // The department and order ids go into the request body as PayCardRequestDto, while
            // the card id is passed as its own argument.
            paymentApi.payWithCard(cardId, PayCardRequestDto(departmentId, orderId))
        }
    }

    override suspend fun getPaymentKeys(providerName: String, departmentId: Int, regionId: Int): Result<PaymentKeysDto, DataError> {
        return safeApiCall {
            paymentApi.getPaymentKeys(providerName, departmentId, regionId)
        }
    }
}
