/*
 * Gets one active order's data from the repository by its id and adds no logic of its own.
 */
package com.zenretec.myfood.features.myOrders.domain.usecase

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.myOrders.domain.model.MyCurrentOrderDomain
import com.zenretec.myfood.features.myOrders.domain.repository.MyOrdersRepository

class TestMyOrdersUseCase(
    private val myOrdersRepository: MyOrdersRepository
) {
    suspend operator fun invoke(orderId: Int): Result<MyCurrentOrderDomain, DataError> {
        // Returns the repository's Result as it is, so a DataError reaches the caller unchanged.
        return myOrdersRepository.getMyActiveOrderData(orderId)
    }
}
