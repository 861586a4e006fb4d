package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kizitonwose.calendar.core.CalendarDay
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
private fun FreezeDayBackgroundDisabled(
    bgColor: Color,
    padding: BackgroundPadding,
    shape: Shape?,
    useGradientEnd: Boolean,
    useGradientStart: Boolean,
) {
    // zIndex 0 keeps the fill beneath the badge (1) and the day number (2). Top and bottom padding
    // are fixed, while start and end vary with the delivery position.
    val bgModifier = Modifier
        .zIndex(0f)
        .padding(
            start = padding.start,
            top = FreezeDayDimens.paddingTop,
            end = padding.end,
            bottom = FreezeDayDimens.paddingBottom,
        )
        .fillMaxSize()
        .then(resolveBackgroundModifier(bgColor, shape, useGradientEnd, useGradientStart))
    Box(modifier = bgModifier)
}

// The badge is drawn only on the first day of a delivery.
@Composable
private fun BoxScope.FreezeDayBadgeDisabled(position: DeliveryPosition, number: Int) {
    // SINGLE counts as a first day too. MIDDLE and END return here without drawing.
    if (position != DeliveryPosition.SINGLE) {
        if (position != DeliveryPosition.START) {
            return
        }
    }

    Box(
        modifier = Modifier
            .zIndex(1f)
            .align(Alignment.TopEnd)
            .size(FreezeDayDimens.badgeSize)
            .background(MFoodTheme.colors.bgDisabled, CircleShape)
            .border(1.dp, MFoodTheme.colors.lineDisabled, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = number.toString(),
            color = MFoodTheme.colors.contentDisabled,
            style = MFoodTheme.typography.labelSm.copy(fontSize = 10.sp),
        )
    }
}

// ── Background Layer ──────────────────────────────────────────────────────
@Composable
private fun FreezeDayBackground(
    bgColor: Color,
    borderColor: Color,
    padding: BackgroundPadding,
    shape: androidx.compose.ui.graphics.Shape?,
    deliveryPosition: DeliveryPosition,
    dayContext: DayContext?,
    useGradientEnd: Boolean,
    useGradientStart: Boolean,
    onClick: () -> Unit,
) {
    // remember keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The border also learns whether either gradient edge is in use.
    val bgModifier = Modifier
        .zIndex(0f)
        .padding(
            start = padding.start,
            top = FreezeDayDimens.paddingTop,
            end = padding.end,
            bottom = FreezeDayDimens.paddingBottom,
        )
        .fillMaxSize()
        .then(resolveBackgroundModifier(bgColor, shape, useGradientEnd, useGradientStart))
        .then(resolveBorderModifier(borderColor, deliveryPosition, dayContext, useGradientEnd || useGradientStart))
    // clickable comes after the padding, so taps in the padded gap don't reach onClick. indication
    // = null draws no ripple.
    Box(
        modifier = bgModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        ),
    )
}

// ── Disabled Delivery Cell ───────────────────────────────────────────────

@Composable
private fun FreezeDayDeliveryDisabled(
    day: CalendarDay,
    delivery: FreezeDayState.DisabledDelivery,
    context: DayContext,
) {
    val bgDisabled = MFoodTheme.colors.bgDisabled
    val backgroundPadding = resolveBackgroundPadding(delivery.position)
    val bgShape = resolveShape(delivery.position, context)
    // A START or MIDDLE day on the last day of the month means the delivery runs on into the next
    // month. For example, START on the 31st sets this, but END on the 31st does not.
    val useGradientEnd =
        context.isLastDayOfMonth &&
            (delivery.position == DeliveryPosition.START || delivery.position == DeliveryPosition.MIDDLE)
    // This mirrors the end case: a MIDDLE or END day on the 1st continues a delivery from the
    // previous month.
    val useGradientStart =
        context.isFirstDayOfMonth &&
            (delivery.position == DeliveryPosition.MIDDLE || delivery.position == DeliveryPosition.END)

    Box(
        modifier = Modifier.width(FreezeDayDimens.containerWidth).height(FreezeDayDimens.containerHeight),
        contentAlignment = Alignment.Center,
    ) {
        // The disabled background has no border and no click handler.
        FreezeDayBackgroundDisabled(
            bgColor = bgDisabled,
            padding = backgroundPadding,
            shape = bgShape,
            useGradientEnd = useGradientEnd,
            useGradientStart = useGradientStart,
        )
        FreezeDayBadgeDisabled(position = delivery.position, number = delivery.number)
        // zIndex 2 keeps the date readable above the badge and the fill.
        Text(
            text = day.date.dayOfMonth.toString(),
            style = MFoodTheme.typography.bodyLg,
            color = MFoodTheme.colors.contentDisabled,
            textAlign = TextAlign.Center,
            modifier = Modifier.zIndex(2f),
        )
    }
}
