/*
 * Provides composable lambdas for the freeze delivery sheet: a drag handle, and a fixed
 * UnfreezeDeliveryModalBottomSheet rendering built from a hard-coded Freeze state.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.runtime.Composable

import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.components.MFoodDragHandle

internal val freezeDeliveryDragHandleLambda: @Composable () -> Unit = {
  MFoodDragHandle()
}

/**
 * The state values are literals passed straight through, and nothing here computes or checks them.
 * Both callbacks have empty bodies and ignore their input.
 */
internal val freezeLambda: @Composable () -> Unit = {
  UnfreezeDeliveryModalBottomSheet(
    { _ -> },
    UnfreezeDeliveryModalState(
      DeliveryState.Freeze(
        id = 123,
        orderId = 456,
        dateFrom = "2025-04-20",
        dateFromLabel = "Пн, 20 мая",
        dateTo = "2025-04-26",
        dateToLabel = "Вс, 26 мая",
        time = "12:00",
        selectable = true,
        minFreezedDays = 1,
        todayOrdersDeletedZerosIn = 3,
        todayOrdersRemindHours = 14,
        safetyBuffer = 4,
        callCenterPhoneHour = 10,
      ),
    ),
    { },
  )
}
