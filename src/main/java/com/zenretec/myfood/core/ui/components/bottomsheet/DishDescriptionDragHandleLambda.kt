/*
 * Stores MFoodDragHandle as a composable lambda that can be passed as a bottom-sheet drag handle.
 */
package com.zenretec.myfood.core.ui.components.bottomsheet

import androidx.compose.runtime.Composable
import com.zenretec.myfood.resources.components.MFoodDragHandle

internal val DishDescriptionDragHandleLambda: @Composable () -> Unit = {
    MFoodDragHandle()
}
