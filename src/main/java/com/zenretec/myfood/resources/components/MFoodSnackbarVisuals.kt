/*
 * Material3 SnackbarVisuals that also carries an MFoodSnackbarType and optional action and dismiss
 * callbacks.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

class MFoodSnackbarVisuals(
    override val message: String,
    val type: MFoodSnackbarType,
    override val actionLabel: String?,
    override val duration: SnackbarDuration,
    override val withDismissAction: Boolean,
    val onActionClick: (() -> Unit)?,
    val onDismiss: (() -> Unit)?
): SnackbarVisuals
