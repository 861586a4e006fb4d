package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex
import com.kizitonwose.calendar.core.CalendarDay
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek

// Draws a single calendar day: the empty, disabled, and delivery states, with their
// background, badge and day number.
@Composable
internal fun FreezeDay(
    day: CalendarDay,
    state: FreezeDayState,
    onClick: () -> Unit
) {
    // Week and month edges are passed on to the shape and background.
    val dayContext = DayContext(
        isMonday = day.date.dayOfWeek == DayOfWeek.MONDAY,
        isSunday = day.date.dayOfWeek == DayOfWeek.SUNDAY,
        isLastDayOfMonth = day.date.dayOfMonth == day.date.lengthOfMonth(),
        isFirstDayOfMonth = day.date.dayOfMonth == 1
    )

    // DisabledDelivery is the only delivery state that gets no onClick.
    when (state) {
        is FreezeDayState.Hidden -> FreezeDayEmpty()
        is FreezeDayState.Disabled -> FreezeDayText(state.dayText, disabled = true)
        is FreezeDayState.Empty -> FreezeDayText(state.dayText, disabled = false)
        is FreezeDayState.DisabledDelivery -> FreezeDayDeliveryDisabled(day, state, dayContext)
        is FreezeDayState.DefaultDelivery,
        is FreezeDayState.SelectedDelivery,
        is FreezeDayState.FrozenDelivery,
        is FreezeDayState.UnfreezingDelivery,
        is FreezeDayState.NewDelivery -> FreezeDayDelivery(day, state, dayContext, onClick)
    }
}

@Composable
private fun FreezeDayEmpty() {
    // Hidden days still take the full cell size so the remaining days stay aligned in the grid.
    Box(
        modifier = Modifier
            .width(FreezeDayDimens.containerWidth)
            .height(FreezeDayDimens.containerHeight)
    )
}

@Composable
private fun FreezeDayText(text: String, disabled: Boolean) {
    Box(
        modifier = Modifier
            .width(FreezeDayDimens.containerWidth)
            .height(FreezeDayDimens.containerHeight),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (disabled) {
                MFoodTheme.colors.contentDisabled.copy(alpha = 0.38f)
            } else {
                MFoodTheme.colors.contentPrimary
            },
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg
        )
    }
}
@Composable
private fun FreezeDayDelivery(
    day: CalendarDay,
    state: FreezeDayState,
    context: DayContext,
    onClick: () -> Unit
) {
    // Without delivery data nothing is drawn, not even the fixed-size box.
    val deliveryData = extractDeliveryData(state) ?: return

    val background = resolveBackgroundColor(deliveryData)
    val border = if (deliveryData.isNew) MFoodTheme.colors.bgBrand else Color.Transparent
    val padding = resolveBackgroundPadding(deliveryData.position)
    val shape = resolveShape(deliveryData.position, context)

    // A run still going (START or MIDDLE) on the month's last day continues past the month edge;
    // FreezeDayBackground gets this flag separately from the shape.
    val isLastDayOfMonth = context.isLastDayOfMonth
            && (deliveryData.position == DeliveryPosition.START
            || deliveryData.position == DeliveryPosition.MIDDLE)
    // Likewise, MIDDLE or END on the 1st means the run began in the previous month.
    val isFirstDayOfMonth = context.isFirstDayOfMonth
            && (deliveryData.position == DeliveryPosition.MIDDLE
            || deliveryData.position == DeliveryPosition.END)

    val textColor = when {
        // Only frozen days that can't be unfrozen get the hint colour; every other delivery state
        // keeps the primary colour.
        state is FreezeDayState.FrozenDelivery && !state.canUnfreeze -> {
            MFoodTheme.colors.contentHint
        }
        else -> MFoodTheme.colors.contentPrimary
    }

    Box(
        modifier = Modifier
            .width(FreezeDayDimens.containerWidth)
            .height(FreezeDayDimens.containerHeight),
        contentAlignment = Alignment.Center
    ) {
        FreezeDayBackground(
            background,
            border,
            padding,
            shape,
            deliveryData.position,
            context,
            isLastDayOfMonth,
            isFirstDayOfMonth,
            onClick
        )

        FreezeDayBadge(this, deliveryData.position, deliveryData)

        // zIndex 2 keeps the day number above the background and badge drawn before it.
        Text(
            text = day.date.dayOfMonth.toString(),
            modifier = Modifier
                .zIndex(2f)
                .align(Alignment.Center),
            color = textColor,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg
        )
    }
}
