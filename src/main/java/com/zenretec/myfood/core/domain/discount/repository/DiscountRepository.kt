/*
 * Validates lists of discount codes, either alone or against order details, returning the matching
 * discounts or a DataError.
 */
package com.zenretec.myfood.core.domain.discount.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.discount.model.DiscountDomain

interface DiscountRepository {
    suspend fun validateDiscount(codes: List<String>): Result<List<DiscountDomain>, DataError>
    /**
     * The order context is the department, region, first delivery date as text, package, price,
     * payment type and paid flag.
     */
    suspend fun validateDiscountWithOrder(
        codes: List<String>,
        departmentId: Int,
        regionId: Int,
        firstDeliveryDate: String,
        packageId: Int,
        priceId: Int,
        paymentTypeId: Int,
        isPaid: Boolean
    ): Result<List<DiscountDomain>, DataError>
}
