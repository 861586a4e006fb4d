/*
 * Shows an error-styled snackbar reporting that moving the deliveries failed and inviting another
 * try.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.material3.SnackbarHostState
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import kotlinx.coroutines.CoroutineScope

internal class ShowMoveFailedSnackbar(
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Unlike the success snackbar, this one needs no event, so the text is a fixed string
        // shown with the Error type.
        snackbarHostState.showMFoodSnackbar(
            "Не удалось перенести доставки. Попробуйте ещё раз.",
            MFoodSnackbarType.Error
        )
    }
}
