/*
 * Loads orders page by page for the active or inactive list, keeping the cursor and end flag
 * between calls. Each invoke first resets the cursor if the active flag changed, then fetches the
 * next page and updates hasMore.
 */
package com.zenretec.myfood.core.domain.order.usecase

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.model.OrderPageDomain
import com.zenretec.myfood.core.domain.order.repository.OrderRepository

class GetOrdersUseCase(
    private val orderRepository: OrderRepository
) {
    private var currentPage = 0
    private val perPage = 20
    private var hasMore = true
    private var lastActiveState: Boolean? = null

    suspend operator fun invoke(active: Boolean): Result<OrderPageDomain, PagingError> {
        resetPaginationIfTabChanged(active)

        if (!hasMore) {
            return Result.Error(PagingError.NoMoreData)
        }

        val nextPage = currentPage + 1
        return when (val result = orderRepository.getOrders(nextPage, perPage, active)) {
            is Result.Success -> {
                val data = result.data
                currentPage = nextPage
                // With total 45: pages 1 and 2 return 20 each (45>20, 45>40), page 3 returns 5, so
                // hasMore becomes false.
                hasMore = data.items.size == perPage && data.total > currentPage * perPage
                Result.Success(data)
            }

            is Result.Error -> {
                result.error
                // currentPage stays unchanged, so the next call retries the same page.
                Result.Error(PagingError.Network)
            }
        }
    }

    fun resetPagination() {
        currentPage = 0
        hasMore = true
        lastActiveState = null
    }

    private fun resetPaginationIfTabChanged(active: Boolean) {
        if (lastActiveState != active) {
            resetPagination()
            lastActiveState = active
        }
    }
}
