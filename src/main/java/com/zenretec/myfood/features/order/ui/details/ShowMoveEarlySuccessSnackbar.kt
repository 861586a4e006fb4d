/*
 * Shows a success snackbar naming the date that the deliveries were moved to, read from a captured
 * MoveEarlySuccess event.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.material3.SnackbarHostState
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import kotlinx.coroutines.CoroutineScope

internal class ShowMoveEarlySuccessSnackbar(
    val snackbarHostState: SnackbarHostState,
    val event: OrderDetailsEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The event is cast only when the action runs. Passing any other OrderDetailsEvent subtype
        // to the constructor therefore fails with ClassCastException at that point, not at
        // construction.
        snackbarHostState.showMFoodSnackbar(
            "Доставки успешно перенесены на " + (event as OrderDetailsEvent.MoveEarlySuccess).formattedDate,
            MFoodSnackbarType.Success
        )
    }
}
