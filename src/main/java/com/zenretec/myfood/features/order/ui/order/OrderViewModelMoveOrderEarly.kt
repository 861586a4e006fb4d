package com.zenretec.myfood.features.order.ui.order

import android.util.Log
import com.zenretec.myfood.core.domain.Result
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private suspend fun OrderViewModel.moveOrderEarly(newDate: LocalDate, orderId: Int) {
    // This gives a Russian day and month, for example "5 марта".
    val readable = newDate.format(
        DateTimeFormatter.ofPattern("d MMMM", Locale("ru", "RU"))
    )

    // The server receives the ISO form, yyyy-MM-dd.
    val result = orderRepository.moveOrderEarly(orderId, newDate.toString())

    when (result) {
        is Result.Success -> {
            // The list is cleared before the forced reload so old dates are not shown.
            updateState { copy(orders = emptyList()) }
            reloadOrders(forceRefresh = true)
            _event.send(OrderEvent.MoveEarlySuccess(daysReadable = readable))
        }
        is Result.Error -> {
            val err = result.error
            updateState { copy() }
            Log.e(logTag, "onMoveOrderEarly: error=$err")
            _event.send(OrderEvent.MoveEarlyError)
        }
    }
}
