/*
 * Asks the repository to move an order to an earlier date, updates state, emits a one-shot success
 * or error event, then returns the repository result unchanged to the caller.
 */
package com.zenretec.myfood.features.order.ui.order

import android.util.Log
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal suspend fun OrderViewModel.moveOrderEarly(newDate: LocalDate, orderId: Int): Result<Unit, DataError> {
    // Day number plus the Russian month name, shown in the success message.
    val readable = newDate.format(
        DateTimeFormatter.ofPattern("d MMMM", Locale("ru", "RU"))
    )

    // LocalDate.toString sends the date as ISO yyyy-MM-dd.
    val result = orderRepository.moveOrderEarly(orderId, newDate.toString())

    when (result) {
        is Result.Success -> {
            updateState { copy(activeOrders = emptyList()) }
            _event.send(OrderEvent.MoveEarlySuccess(formattedDate = readable))
        }
        is Result.Error -> {
            val err = result.error
            updateState { copy() }
            Log.e(logTag, "onMoveOrderEarly: error=$err")
            _event.send(OrderEvent.MoveEarlyError)
        }
    }
    return result
}
