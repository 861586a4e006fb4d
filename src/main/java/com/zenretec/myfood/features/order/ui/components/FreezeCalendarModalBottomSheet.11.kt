package com.zenretec.myfood.features.order.ui.components

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import java.time.LocalDate

// This part of the file holds the helpers that shape and border freeze-calendar day cells
// and that build the per-day information map and the phantom delivery list.

private fun resolveShape(position: DeliveryPosition, dayContext: DayContext): Shape {
    val r = FreezeDayDimens.cornerRadiusMain
    val e = FreezeDayDimens.cornerRadiusWeekEdge
    return when (position) {
        DeliveryPosition.SINGLE -> RoundedCornerShape(r)
        // The outer side of a span gets the main radius. A Sunday cell also gets the smaller
        // week-edge radius on its trailing side, and a Monday cell on its leading side.
        DeliveryPosition.START -> RoundedCornerShape(
            topStart = r,
            topEnd = if (dayContext.isSunday()) e else 0.dp,
            bottomEnd = if (dayContext.isSunday()) e else 0.dp,
            bottomStart = r,
        )
        DeliveryPosition.MIDDLE -> RoundedCornerShape(
            topStart = if (dayContext.isMonday())  e else 0.dp,
            topEnd = if (dayContext.isSunday()) e else 0.dp,
            bottomEnd = if (dayContext.isSunday()) e else 0.dp,
            bottomStart = if (dayContext.isMonday())  e else 0.dp,

        )
        DeliveryPosition.END -> RoundedCornerShape(
            topStart = if (dayContext.isMonday())  e else 0.dp,
            topEnd = r,
            bottomEnd = r,
            bottomStart = if (dayContext.isMonday()) e else 0.dp,
        )
    }
}


private fun resolveBackgroundModifier(
    bgColor: Color,
    shape: Shape,
    isLastColumn: Boolean,
    isFirstColumn: Boolean,
): Modifier = when {
    // The last-column check comes first, so a cell that is both first and last column fades out to
    // the right. The clip keeps the gradient inside the shape.
    isLastColumn -> Modifier
        .clip(shape)
        .background(
            brush = Brush.horizontalGradient(listOf(bgColor, bgColor.copy(alpha = 0f))),
        )
    isFirstColumn -> Modifier
        .clip(shape)
        .background(
            brush = Brush.horizontalGradient(listOf(bgColor.copy(alpha = 0f), bgColor)),
        )
    else -> Modifier.background(bgColor, shape)
}

private fun resolveBorderModifier(
    borderColor: Color,
    position: DeliveryPosition,
    dayContext: DayContext,
    useGradientBackground: Boolean,
): Modifier {
    // Gradient cells and transparent borders draw no outline.
    if (borderColor == Color.Transparent || useGradientBackground) return Modifier
    return Modifier.drawWithContent {
        // Content is drawn first so the border is painted on top of it.
        drawContent()
        drawDeliveryBorder(
            scope = this,
            borderColor = borderColor,
            position = position,
            dayContext = dayContext,
        )
    }
}

private fun drawDeliveryBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    position: DeliveryPosition,
    dayContext: DayContext,
) {
    val strokeWidth = scope.run { 1.dp.toPx() }
    // Lines are inset by half the stroke width so the whole stroke stays inside the cell.
    val halfStroke = strokeWidth / 2f
    val r = scope.run { FreezeDayDimens.cornerRadiusMain.toPx() }
    val gap = scope.run { FreezeDayDimens.borderGap.toPx() }

    when (position) {
        DeliveryPosition.SINGLE -> drawSingleBorder(scope, borderColor, strokeWidth, r)
        DeliveryPosition.START -> drawStartBorder(
            scope, borderColor, strokeWidth, halfStroke, r, gap, dayContext.isSunday(),
        )
        DeliveryPosition.MIDDLE -> drawMiddleBorder(
            scope, borderColor, strokeWidth, halfStroke, gap,
            dayContext.isMonday(), dayContext.isSunday(),
        )
        DeliveryPosition.END -> drawEndBorder(
            scope, borderColor, strokeWidth, halfStroke, r, gap, dayContext.isMonday(),
        )
    }
}

private fun drawSingleBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    strokeWidth: Float,
    r: Float,
) {
    scope.drawRoundRect(
        color = borderColor,
        cornerRadius = CornerRadius(r),
        style = Stroke(strokeWidth),
    )
}

private fun drawStartBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    strokeWidth: Float,
    halfStroke: Float,
    r: Float,
    gap: Float,
    hasRoundedRight: Boolean,
) {
    // On a Sunday the open right end stops short by the border gap, leaving room for the week-edge
    // corner.
    val rightX = if (hasRoundedRight) scope.size.width - gap else scope.size.width
    val path = Path().apply {
        // The path is drawn from the open right end, across the top, counterclockwise round the
        // left side from -90° to 90°, then back along the bottom. The right side stays open so the
        // next cell continues the outline.
        moveTo(rightX, halfStroke)
        lineTo(r, halfStroke)
        arcTo(
            rect = Rect(halfStroke, halfStroke, r * 2, scope.size.height - halfStroke),
            startAngleDegrees = -90f,
            sweepAngleDegrees = -180f,
            forceMoveTo = false,
        )
        lineTo(rightX, scope.size.height - halfStroke)
    }
    scope.drawPath(path, borderColor, style = Stroke(strokeWidth))
}

private fun drawMiddleBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    strokeWidth: Float,
    halfStroke: Float,
    gap: Float,
    hasRoundedLeft: Boolean,
    hasRoundedRight: Boolean,
) {
    // Middle cells draw only top and bottom lines, with no sides, so neighbouring cells join into
    // one band.
    val topStart = if (hasRoundedLeft) gap else 0f
    val topEnd = if (hasRoundedRight) scope.size.width - gap else scope.size.width
    scope.drawLine(borderColor, Offset(topStart, halfStroke), Offset(topEnd, halfStroke), strokeWidth)
    val y = scope.size.height - halfStroke
    scope.drawLine(borderColor, Offset(topStart, y), Offset(topEnd, y), strokeWidth)
}

private fun drawEndBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    strokeWidth: Float,
    halfStroke: Float,
    r: Float,
    gap: Float,
    hasRoundedLeft: Boolean,
) {
    // On a Monday the open left end starts after the border gap.
    val startX = if (hasRoundedLeft) gap else 0f
    val path = Path().apply {
        moveTo(startX, halfStroke)
        lineTo(scope.size.width - r, halfStroke)
        // The arc sweeps +180° clockwise from the top through the right side, closing the span's
        // trailing end.
        arcTo(
            rect = Rect(
                left = scope.size.width - 2 * r,
                top = halfStroke,
                right = scope.size.width - halfStroke,
                bottom = scope.size.height - halfStroke,
            ),
            startAngleDegrees = -90f,
            sweepAngleDegrees = 180f,
            forceMoveTo = false,
        )
        lineTo(startX, scope.size.height - halfStroke)
    }
    scope.drawPath(path, borderColor, style = Stroke(strokeWidth))
}

// ---------------------------------------------------------------------------
// Phantom + day-info map
// ---------------------------------------------------------------------------

/**
 * Generates [PhantomDelivery] previews for each selected delivery, sorted by date and
 * laid out one after another, each shifted from the previous one (starting at [today])
 * by its length.
 */
@Composable
private fun rememberPhantomDeliveries(
    selected: List<DeliveryState.Show>,
    today: LocalDate,
    lastFutureNum: Int,
): List<PhantomDelivery> = remember(selected, today, lastFutureNum) {
    Log.d("FreezeCalendar", "rememberPhantomDeliveries: selected=${selected.size}")
    var cursor = today
    // Dates must be ISO-8601 strings, because LocalDate.parse throws on anything else.
    selected
        .sortedBy { LocalDate.parse(it.date) }
        .mapIndexed { idx, s ->
            cursor = cursor.plusDays(s.length.toLong())
            PhantomDelivery(date = cursor, number = lastFutureNum + idx + 1, length = s.length)
        }
}

/**
 * The map is rebuilt whenever any of the five input lists changes by equality.
 */
@Composable
private fun rememberDayInfoMap(
    showDeliveries: List<DeliveryState.Show>,
    frozenDeliveries: List<DeliveryState.Freeze>,
    currentSessionFreezeDeliveryIds: List<Int>,
    unfreezeDeliveryIds: List<Int>,
    phantomDeliveries: List<PhantomDelivery>,
): Map<LocalDate, DayInfo> = remember(
    showDeliveries, frozenDeliveries, currentSessionFreezeDeliveryIds, unfreezeDeliveryIds, phantomDeliveries
) {
    buildDayInfoMap(
        showDeliveries, frozenDeliveries,
        currentSessionFreezeDeliveryIds, unfreezeDeliveryIds, phantomDeliveries,
    )
}

private fun buildDayInfoMap(
    showDeliveries: List<DeliveryState.Show>,
    frozenDeliveries: List<DeliveryState.Freeze>,
    currentSessionFreezeDeliveryIds: List<Int>,
    unfreezeDeliveryIds: List<Int>,
    phantomDeliveries: List<PhantomDelivery>,
): Map<LocalDate, DayInfo> {
    val map = mutableMapOf<LocalDate, DayInfo>()
    LocalDate.now()

    showDeliveries.forEach { delivery ->
        val deliveryDate = LocalDate.parse(delivery.date)
        // A show delivery picked for freezing in this session is marked as a freeze preview rather
        // than dropped from the map.
        val isCurrentSessionFreeze = delivery.id in currentSessionFreezeDeliveryIds
        repeat(delivery.length) { dayOffset ->
            map[deliveryDate.plusDays(dayOffset.toLong())] = DayInfo(
                number = delivery.number,
                position = resolveDeliveryPosition(dayOffset, delivery.length),
                isFreezePreview = isCurrentSessionFreeze,
                isPhantom = false, isFrozen = false,
                isFreezePreviewRemove = false, canRemove = false,
                deliveryId = delivery.id, deliveryLength = delivery.length,
                isDeliveryChangeable = delivery.isDeliveryChangeable,
            )
        }
    }

    // Frozen spans are written after show spans, so on a date covered by both, the frozen entry
    // replaces the show entry.
    frozenDeliveries.forEach { frozen ->
        val startDate = LocalDate.parse(frozen.deliveryStartDate)
        val isPreviewRemove = frozen.deliveryId in unfreezeDeliveryIds
        // A frozen span can only be removed when the server allows unfreezing and it was frozen in
        // this session.
        val canRemove = frozen.canUnfreeze && frozen.deliveryId in currentSessionFreezeDeliveryIds
        repeat(frozen.length) { dayOffset ->
            map[startDate.plusDays(dayOffset.toLong())] = DayInfo(
                number = frozen.countHowFreezesReturn,
                position = resolveDeliveryPosition(dayOffset, frozen.length),
                isFreezePreview = false, isPhantom = false, isFrozen = true,
                isFreezePreviewRemove = isPreviewRemove, canRemove = canRemove,
                deliveryId = frozen.deliveryId, deliveryLength = frozen.length,
            )
        }
    }

    phantomDeliveries.forEach { phantom ->
        repeat(phantom.length) { dayOffset ->
            val date = phantom.date.plusDays(dayOffset.toLong())
            // Phantoms only fill dates still empty after show and frozen spans are written, so a
            // real or frozen day is never hidden by a preview.
            if (!map.containsKey(date)) {
                map[date] = DayInfo(
                    number = phantom.number,
                    position = resolveDeliveryPosition(dayOffset, phantom.length),
                    isFreezePreview = false, isPhantom = true, isFrozen = false,
                    isFreezePreviewRemove = false, canRemove = false,
                    deliveryId = null, deliveryLength = phantom.length,
                )
            }
        }
    }

    return map
}

/**
 * Length 1 is checked first, so a one-day span is SINGLE rather than START. A length of 3 gives
 * START, MIDDLE, END. A length of 0 never reaches here, because repeat runs zero times.
 */
private fun resolveDeliveryPosition(dayOffset: Int, length: Int): DeliveryPosition = when {
    length == 1 -> DeliveryPosition.SINGLE
    dayOffset == 0 -> DeliveryPosition.START
    dayOffset == length - 1 -> DeliveryPosition.END
    else -> DeliveryPosition.MIDDLE
}

// ---------------------------------------------------------------------------
// Used freeze days calculation
// ---------------------------------------------------------------------------

private fun calculateUsedFreezeDays(
    showDeliveries: List<DeliveryState.Show>,
    frozenDeliveries: List<DeliveryState.Freeze>,
    currentSessionFreezeDeliveryIds: List<Int>,
    unfreezeDeliveryIds: List<Int>,
    baseUsedDays: Int,
): Int {
    // Days frozen in this session are added and days being unfrozen are taken away. With a base of
    // 4, a new 3-day freeze and a 2-day unfreeze, the result is 5.
    val newDays = showDeliveries
        .filter { it.id in currentSessionFreezeDeliveryIds }
        .sumOf { it.length }
    val removedDays = frozenDeliveries
        .filter { it.deliveryId in unfreezeDeliveryIds }
        .sumOf { it.length }
    return baseUsedDays + newDays - removedDays
}

// ---------------------------------------------------------------------------
// Legend dot
// ---------------------------------------------------------------------------

@Composable
private fun LegendDot(emoji: String) {
    Box(
        modifier = Modifier
            .padding(horizontal = 2.dp, vertical = 3.dp)
            .size(14.dp)
            .clip(CircleShape)
            .border(width = 1.dp, color = Color(0xFFE0E0E0), shape = CircleShape)
            .background(Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = emoji, fontSize = 7.sp)
    }
}
