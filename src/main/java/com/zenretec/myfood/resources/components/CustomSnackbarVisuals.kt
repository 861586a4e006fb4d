/*
 * Snackbar content whose message, dismiss button and duration come from the caller, with
 * actionLabel fixed at null so no action button shows.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

/**
 * Plain snackbar content without an action.
 */
class CustomSnackbarVisuals(
    override val message: String,
    override val withDismissAction: Boolean,
    override val duration: SnackbarDuration,
) : SnackbarVisuals {
    override val actionLabel: String? = null
}
