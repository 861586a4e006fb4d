/*
 * Applies the freeze calendar choices for the order. It freezes the chosen deliveries in one
 * repository call and then unfreezes the others one request at a time. It then reloads the order
 * and closes the modal. A freeze success sends FreezeDeliverySuccess, and failures are only
 * logged.
 */
package com.zenretec.myfood.features.order.ui.details

import android.util.Log
import com.zenretec.myfood.core.domain.Result

internal suspend fun OrderDetailsViewModel.confirmFreezeCalendar(
    freezeIds: List<Int>,
    unfreezeIds: List<Int>,
) {
    var hasError = false

    // An empty freeze list makes no request, so hasError stays false and unfreezing can still run.
    if (freezeIds.isNotEmpty()) {
        Log.d(logTag, "onFreezeCalendarConfirmClick: calling freezeDelivery")
        val response = orderRepository.freezeDelivery(args.orderId, freezeIds)
        if (response is Result.Success) {
            Log.d(logTag, "onFreezeCalendarConfirmClick: freezeDelivery success")
            _event.send(OrderDetailsEvent.FreezeDeliverySuccess)
        }
        if (response is Result.Error) {
            Log.e(logTag, "onFreezeCalendarConfirmClick: freezeDelivery error: ${response.error}")
            hasError = true
        }
    }

    // A failed freeze skips all unfreezing, but an unfreeze error does not stop the loop, so the
    // remaining IDs are still sent.
    if (!hasError && unfreezeIds.isNotEmpty()) {
        unfreezeIds.forEach { deliveryId ->
            Log.d(
                logTag,
                "onFreezeCalendarConfirmClick: calling unfreezeDelivery for $deliveryId",
            )
            val response = orderRepository.unfreezeDelivery(args.orderId, deliveryId)
            if (response is Result.Success) {
                Log.d(
                    logTag,
                    "onFreezeCalendarConfirmClick: unfreezeDelivery $deliveryId success",
                )
            }
            if (response is Result.Error) {
                Log.e(
                    logTag,
                    "onFreezeCalendarConfirmClick: unfreezeDelivery $deliveryId error: ${response.error}",
                )
                hasError = true
            }
        }
    }

    Log.d(logTag, "onFreezeCalendarConfirmClick: calling loadOrderDetails")
    // Reloading and resetting run whatever the calls returned, clearing the modal and the
    // processing flag.
    loadOrderDetails()

    updateState {
        it.copy(
            freezeCalendarModalState = null,
            isFlowProcessing = false,
        )
    }
}
