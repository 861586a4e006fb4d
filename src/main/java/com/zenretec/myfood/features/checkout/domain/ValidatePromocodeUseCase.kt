package com.zenretec.myfood.features.checkout.domain

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.discount.model.DiscountDomain
import com.zenretec.myfood.core.domain.discount.repository.DiscountRepository

/**
 * Validates a promo/discount code against the order context.
 * Uses the order-aware validation when the user is logged in and a delivery date is known,
 * otherwise falls back to code-only validation.
 */
class ValidatePromocodeUseCase(
    private val discountRepository: DiscountRepository,
    private val authRepository: AuthRepository,
) {
    suspend operator fun invoke(
        params: PromocodeValidationParams,
    ): Result<List<DiscountDomain>, DataError> =
        if (authRepository.isLoggedIn() && params.selectedDeliveryDate != null) {
            // A null regionId is sent as 0, and the single code is wrapped in a one-item list.
            discountRepository.validateDiscountWithOrder(
                codes = listOf(params.code),
                departmentId = BuildConfig.DEPARTMENT_ID,
                regionId = params.regionId ?: 0,
                firstDeliveryDate = params.selectedDeliveryDate,
                packageId = params.programId,
                priceId = params.priceId,
                paymentTypeId = params.paymentTypeId,
                isPaid = params.isPaid,
            )
        } else {
            // Guests, or orders with no delivery date, validate the code alone; program, price,
            // region, payment type and isPaid are ignored.
            discountRepository.validateDiscount(listOf(params.code))
        }
}
