package com.zenretec.myfood.core.data.discount.repository

import com.zenretec.myfood.core.data.discount.api.DiscountApi
import com.zenretec.myfood.core.data.discount.mapper.toDomain
import com.zenretec.myfood.core.data.discount.model.DiscountValidateRequestDto
import com.zenretec.myfood.core.data.discount.model.DiscountValidateWithOrderRequestDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.discount.model.DiscountDomain
import com.zenretec.myfood.core.domain.discount.repository.DiscountRepository
import com.zenretec.myfood.core.network.safeApiCall

class DiscountRepositoryImpl(
    private val discountApi: DiscountApi
) : DiscountRepository {

    override suspend fun validateDiscount(codes: List<String>): Result<List<DiscountDomain>, DataError> {
        // The Error branch is rebuilt instead of returned as is, so the value takes this method's
        // List<DiscountDomain> result type instead of the raw response type.
        return when (val result = safeApiCall { discountApi.validateDiscount(DiscountValidateRequestDto(codes)) }) {
            is Result.Success -> Result.Success(result.data.result.map { it.toDomain() })
            is Result.Error -> Result.Error(result.error)
        }
    }

    override suspend fun validateDiscountWithOrder(
        codes: List<String>,
        departmentId: Int,
        regionId: Int,
        firstDeliveryDate: String,
        packageId: Int,
        priceId: Int,
        paymentTypeId: Int,
        isPaid: Boolean
    ): Result<List<DiscountDomain>, DataError> {
        return when (val result = safeApiCall {
            // Named arguments bind each parameter to its matching field whatever their order, and
            // the codes list is sent as the data field.
            discountApi.validateDiscountWithOrder(
                DiscountValidateWithOrderRequestDto(
                    data = codes,
                    departmentId = departmentId,
                    regionId = regionId,
                    firstDeliveryDate = firstDeliveryDate,
                    packageId = packageId,
                    priceId = priceId,
                    paymentTypeId = paymentTypeId,
                    isPaid = isPaid
                )
            )
        }) {
            is Result.Success -> Result.Success(result.data.result.map { it.toDomain() })
            is Result.Error -> Result.Error(result.error)
        }
    }
}
