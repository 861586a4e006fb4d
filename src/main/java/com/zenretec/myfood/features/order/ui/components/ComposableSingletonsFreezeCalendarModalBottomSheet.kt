/*
 * Provides shared composable lambdas for the freeze calendar sheet. One draws the drag handle. The
 * other ignores the month and wraps that month's content in a 336 dp box centred in the column.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.kizitonwose.calendar.core.CalendarMonth

import com.zenretec.myfood.resources.components.MFoodDragHandle

internal val freezeCalendarDragHandleLambda: @Composable () -> Unit = {
  MFoodDragHandle()
}

/**
 * The positional Box arguments set TopStart alignment and leave minimum constraints unpropagated,
 * so content keeps its own size at the top-left.
 */
internal val horizontalCalendarLambda: @Composable ColumnScope.(CalendarMonth, @Composable () -> Unit) -> Unit =
  { _, content ->
    Box(
      Modifier.width(336.dp).align(Alignment.CenterHorizontally),
      Alignment.TopStart,
      false,
    ) {
      content()
    }
  }
