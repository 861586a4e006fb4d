/*
 * Wraps customDragHandle in a stored composable lambda for drag-handle slots.
 */
package com.zenretec.myfood.core.ui.components.bottomsheet

import androidx.compose.runtime.Composable

internal val DishDescriptionCustomDragHandleLambda: @Composable () -> Unit = {
    customDragHandle()
}
