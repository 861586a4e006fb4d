/*
 * Shows a fixed error snackbar saying the deliveries could not be moved and asking the user to try
 * again.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.material3.SnackbarHostState

import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.showMFoodSnackbar

internal suspend fun moveErrorSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showMFoodSnackbar(
        "Не удалось перенести доставки. Попробуйте ещё раз.",
        MFoodSnackbarType.Error,
    )
}
