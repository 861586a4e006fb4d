/*
 * Connects order-details screen actions to the view model: reload and copy run inside the model's
 * launchWithErrorHandling, and one-shot events either call the repeat-order callback or launch a
 * snackbar effect.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.Clipboard
import kotlinx.coroutines.launch

private fun reloadOrder(model: OrderDetailsViewModel) {
    model.launchWithErrorHandling {
        model.loadOrderDetails()
    }
}

// Routes one-shot screen events to navigation or to snackbar effects.
private fun orderDetailsEventHandler(
    onRepeatOrder: (com.zenretec.myfood.features.order.domain.model.NewOrder) -> Unit,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    snackbarHostState: SnackbarHostState,
    event: OrderDetailsEvent
) {
    // RepeatOrder is handled at once with the event's initialDataModel, while each move-early case
    // starts its own coroutine in coroutineScope to run its snackbar effect.
    when (event) {
        is OrderDetailsEvent.RepeatOrder -> onRepeatOrder(event.initialDataModel)
        is OrderDetailsEvent.MoveEarlySuccess -> {
            coroutineScope.launch {
                moveEarlySuccessEffect(snackbarHostState, event)
            }
        }
        is OrderDetailsEvent.MoveEarlyError -> {
            coroutineScope.launch {
                moveEarlyErrorEffect(snackbarHostState)
            }
        }
    }
}

/**
 * The index is passed unchanged to copyOrderDetailsEffect, under the same launchWithErrorHandling
 * wrapper that reloadOrder uses.
 */
private fun orderDetailsCopyHandler(model: OrderDetailsViewModel, clipboard: Clipboard, index: Int) {
    model.launchWithErrorHandling {
        copyOrderDetailsEffect(clipboard, index)
    }
}
