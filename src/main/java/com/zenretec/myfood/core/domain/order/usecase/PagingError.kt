/*
 * Errors reported by GetOrdersUseCase: repository failure, or past last page.
 */
package com.zenretec.myfood.core.domain.order.usecase

import com.zenretec.myfood.core.domain.Error

sealed interface PagingError: Error {
    data object Network : PagingError
    data object NoMoreData : PagingError
}
