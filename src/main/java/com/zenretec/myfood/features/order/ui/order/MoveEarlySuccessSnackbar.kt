/*
 * Shows a success snackbar saying deliveries were moved to the formatted date carried by the
 * event.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.material3.SnackbarHostState

import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.showMFoodSnackbar

internal suspend fun moveEarlySuccessSnackbar(
    snackbarHostState: SnackbarHostState,
    event: OrderEvent,
) {
    // Callers must pass a MoveEarlySuccess event, because any other OrderEvent subtype fails this
    // cast.
    snackbarHostState.showMFoodSnackbar(
        "Доставки успешно перенесены на ${(event as OrderEvent.MoveEarlySuccess).formattedDate}",
        MFoodSnackbarType.Success,
    )
}
