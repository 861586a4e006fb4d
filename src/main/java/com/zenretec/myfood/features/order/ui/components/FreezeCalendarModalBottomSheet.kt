/*
 * Presents a modal bottom sheet where the user picks order deliveries to pause or resume on a
 * month calendar, within a budget of freeze days. FreezeCalendarContent holds three snapshot lists
 * of delivery ids as the session state. From them it derives phantom previews of where paused
 * deliveries reappear, a per-date DayInfo map and the remaining day budget. Each calendar cell
 * turns its DayInfo into a FreezeDayState through resolveDayState, draws it with the FreezeDay
 * composables and sends taps through handleDayClick, which edits the id lists and so drives
 * recomposition. The footer summarises the picks, and its button confirms and then hides the sheet
 * before the dismiss callback runs.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.features.order.ui.details.DeliveriesState
import com.zenretec.myfood.resources.themes.MFoodTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodIconButton
import com.zenretec.myfood.resources.components.MFoodNotification
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.components.MFoodButton
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex
import com.kizitonwose.calendar.core.CalendarDay
import java.time.DayOfWeek
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import com.kizitonwose.calendar.core.CalendarMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import java.time.LocalDate
import java.time.format.TextStyle
import android.util.Log
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import com.kizitonwose.calendar.core.DayPosition
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus
import kotlinx.collections.immutable.persistentListOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.core.daysOfWeek
import java.time.YearMonth

/**
 * Public entry point: puts the calendar content inside CoreModalBottomSheet and gives it the same
 * sheetState, so the close button and the confirm action inside can animate the sheet away
 * themselves. With the default state, skipPartiallyExpanded is true, so the sheet opens straight
 * to full height. systemBarsPadding keeps it clear of the system bars. onConfirmClick receives the
 * ids chosen for freezing first and the ids chosen for unfreezing second.
 */
@Composable
fun FreezeCalendarModalBottomSheet(
    deliveries: DeliveriesState,
    freezeDetails: FreezeDetailsState,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onConfirmClick: (freezeDeliveryDayList: List<Int>, defrostDeliveryDayList: List<Int>) -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    containerColor: Color = Color.Transparent,
    scrimColor: Color = MFoodTheme.colors.bgBaseInv.copy(alpha = 0.30f),
    dragHandle: @Composable (() -> Unit) = { BottomSheetDefaults.DragHandle() },
) {
    CoreModalBottomSheet(
        modifier = modifier.systemBarsPadding(),
        onDismissRequest = onDismissRequest,
        state = sheetState,
        containerColor = containerColor,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
    ) {
        // Full-size box so the content column can fill the sheet and keep its footer at the
        // bottom.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            FreezeCalendarContent(
                deliveries = deliveries,
                freezeDetails = freezeDetails,
                onDismissRequest = onDismissRequest,
                onConfirmClick = onConfirmClick,
                sheetState = sheetState,
            )
        }
    }
}

/**
 * Thin accessor over a Compose MutableState; reading value during composition subscribes the
 * reader to later changes.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing value schedules recomposition of every composable that read the flag, which is how the
 * validation banner appears.
 */
private fun setFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * hide() is a suspending animation, so it runs in a coroutine, and the dismiss callback follows
 * only after the sheet has finished sliding away.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun launchClose(
    scope: kotlinx.coroutines.CoroutineScope,
    state: SheetState,
    onDismiss: () -> Unit,
) {
    scope.launch {
        state.hide()
        onDismiss()
    }
}

// Shows the validation error when nothing is selected, otherwise confirms and closes the sheet.
@OptIn(ExperimentalMaterial3Api::class)
private fun onConfirm(
    freezeDeliveryIds: SnapshotStateList<Int>,
    unfreezeDeliveryIds: SnapshotStateList<Int>,
    scope: kotlinx.coroutines.CoroutineScope,
    showValidationError: MutableState<Boolean>,
    onConfirm: (List<Int>, String?) -> Unit,
    mealSelections: SnapshotStateList<MutableSet<String>>,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    // With both lists empty there is nothing to send, so only the error flag is raised and the
    // sheet stays open.
    if (freezeDeliveryIds.isEmpty() && unfreezeDeliveryIds.isEmpty()) {
        setFlag(showValidationError, true)
    } else {
        // The callback, the hide and the dismiss run in order inside one coroutine: the caller
        // gets the result first, and onDismiss fires only after hide() has returned.
        scope.launch {
            // The first argument is the unfreeze list sorted ascending, so [7, 3] becomes [3, 7].
            // The second flattens every meal set, drops duplicates and joins the rest with commas,
            // so [{a, b}, {b}] gives "a,b". The freeze list is not passed here; a caller that
            // needs it captures it itself.
            onConfirm(
                unfreezeDeliveryIds.sorted(),
                mealSelections.flatMap { it }.distinct().joinToString(","),
            )
            sheetState.hide()
            onDismiss()
        }
    }
}

@Composable
private fun FreezeCalendarHeader(onClose: () -> Unit) {
    // Title and hint are stacked at the top start, and the close button sits at the top end of the
    // same box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 16.dp),
    ) {
        // The 40dp end padding keeps wrapped hint text from running under the 32dp close button in
        // the top-end corner.
        Column(
            modifier = Modifier.align(Alignment.TopStart).padding(end = 40.dp),
        ) {
            Text(
                text = "Взять паузу",
                style = MFoodTheme.typography.titleLg,
                color = MFoodTheme.colors.contentPrimary,
            )
            Text(
                text = "Выберите доставки, которые хотите поставить на паузу — они будут перенесены на свободные даты без потери питания.",
                style = MFoodTheme.typography.bodyLg,
                color = MFoodTheme.colors.contentTertiary,
                modifier = Modifier.padding(top = 12.dp),
            )
        }
        // The button only calls onClose; hiding the sheet is left to the lambda the caller passes.
        MFoodIconButton(
            icon = R.drawable.ic_close,
            contentDescription = "Close",
            iconColor = MFoodTheme.colors.contentPrimary,
            size = 32.dp,
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

@Composable
private fun FreezeCalendarError() {
    // Banner shown while the validation flag is true. The content column places it between the
    // header and the calendar, so it pushes the calendar down instead of covering it.
    MFoodNotification(
        text = "Необходимо выбрать доставку",
        icon = R.drawable.ic_info,
        iconTint = MFoodTheme.colors.contentPrimaryInv,
        backgroundColor = MFoodTheme.colors.bgSystemError,
        textColor = MFoodTheme.colors.contentPrimaryInv,
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .fillMaxWidth(),
    )
}

// Footer that summarises the chosen freeze and unfreeze deliveries,
// shows the used freeze days and hosts the action button.
@Composable
private fun FreezeCalendarFooter(
    selectedShowIds: List<Int>,
    selectedFreezeIds: List<Int>,
    shows: List<DeliveryState.Show>,
    freezes: List<DeliveryState.Freeze>,
    state: FreezeDetailsState,
    onFreezeToggle: (Int) -> Unit,
    onUnfreezeToggle: (Int) -> Unit,
    onActionClick: () -> Unit
) {
    // Days that the picked shows would add; each selected show counts its full length, so picks of
    // length 2 and 3 give 5.
    val freezeDaysForSelected = shows.filter { it.id in selectedShowIds }.sumOf { it.length }
    val unfreezeDaysForSelected = freezes.filter { it.deliveryId in selectedFreezeIds }.sumOf { it.length }
    // Net change to the budget. It is negative when more days are unfrozen than frozen: 2 frozen
    // and 5 unfrozen give -3.
    val netFreezeDays = freezeDaysForSelected - unfreezeDaysForSelected

    // Vertical gradient behind the footer, from half-opacity white at the top to fully transparent
    // at the bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.5f),
                        Color.White.copy(alpha = 0f)
                    )
                )
            )
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The summary block appears only when at least one pick exists; otherwise the footer holds
        // just the button.
        if (selectedShowIds.isNotEmpty() || selectedFreezeIds.isNotEmpty()) {
            if (selectedShowIds.isNotEmpty()) {
                Text(
                    text = "Доставки на паузу",
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )

                FreezeDeliveryChips(
                    ids = selectedShowIds,
                    shows = shows,
                    onChipClick = onFreezeToggle
                )
            }

            if (selectedFreezeIds.isNotEmpty()) {
                Text(
                    text = "Доставки на разморозку",
                    modifier = Modifier.padding(top = if (selectedShowIds.isNotEmpty()) 12.dp else 0.dp),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )

                UnfreezeDeliveryChips(
                    deliveryIds = selectedFreezeIds,
                    freezes = freezes,
                    onChipClick = onUnfreezeToggle
                )
            }

            // Projected total after the picks, such as 4 used + 3 net = 7. With a total of 7, the
            // counter and icon take the error colour, because the test is >=, so reaching the
            // limit exactly already triggers it.
            val usedDaysTotal = state.usedFreezeDays + netFreezeDays
            val iconColor = if (usedDaysTotal >= state.totalFreezeDays)
                MFoodTheme.colors.contentSystemError
            else
                MFoodTheme.colors.bgSystemInfo

            Row(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 16.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Используете",
                    modifier = Modifier.weight(1f),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )
                Text(
                    text = "$usedDaysTotal/${state.totalFreezeDays}",
                    color = iconColor,
                    style = MFoodTheme.typography.labelLg
                )
                Icon(
                    painter = painterResource(R.drawable.ic_pausa_rounded),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(20.dp),
                    tint = iconColor,
                )
            }
        }

        // The button's click is wired whatever the counts; with no picks, onConfirm shows the
        // validation banner instead of confirming.
        val actionButtonText = resolveActionButtonText(selectedShowIds.size, selectedFreezeIds.size)

        MFoodButton(
            text = actionButtonText,
            textColor = MFoodTheme.colors.contentPrimaryInv,
            onClick = onActionClick,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            containerColor = MFoodTheme.colors.bgBrand
        )
    }
}

// Label of the action button for the numbers of chosen freeze and unfreeze deliveries.
private fun resolveActionButtonText(freezeCount: Int, unfreezeCount: Int): String = when {
    // Branches are checked top-down and cover every non-negative pair. (0,0) gives the prompt to
    // choose, (2,0) the pause label with 2 and (0,1) the unfreeze label with 1. Any pair with both
    // counts above zero, such as (2,1), falls to the combined-changes label.
    freezeCount == 0 && unfreezeCount == 0 -> "Выберите доставки"
    freezeCount > 0 && unfreezeCount == 0 -> "Взять паузу на $freezeCount доставки"
    freezeCount == 0 && unfreezeCount > 0 -> "Разморозить $unfreezeCount доставки"
    else -> "Применить изменения"
}

// Draws a single calendar day: the empty, disabled, and delivery states, with their
// background, badge and day number.
@Composable
internal fun FreezeDay(
    day: CalendarDay,
    state: FreezeDayState,
    onClick: () -> Unit
) {
    // These flags feed corner rounding and month-edge fading. The calendar weeks start on Monday,
    // so Monday is the leftmost column and Sunday the rightmost, and the flags mark where a span
    // wraps onto another row. lengthOfMonth handles leap years, so 29 February 2024 counts as a
    // last day.
    val dayContext = DayContext(
        isMonday = day.date.dayOfWeek == DayOfWeek.MONDAY,
        isSunday = day.date.dayOfWeek == DayOfWeek.SUNDAY,
        isLastDayOfMonth = day.date.dayOfMonth == day.date.lengthOfMonth(),
        isFirstDayOfMonth = day.date.dayOfMonth == 1
    )

    // Hidden draws an empty box of the cell's size so the grid keeps its spacing, and plain days
    // draw only their number. DisabledDelivery gets the non-clickable renderer, and the five
    // interactive delivery states share one renderer that receives onClick.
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
    // Spacer with the cell's exact footprint, used for dates that belong to the neighbouring
    // months.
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
                // copy(alpha) replaces the theme colour's own alpha with 0.38 rather than
                // multiplying it.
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
    // Only the five interactive delivery states yield data; for any other state the cell draws
    // nothing, not even its number.
    val deliveryData = extractDeliveryData(state) ?: return

    val background = resolveBackgroundColor(deliveryData)
    // Only new phantom deliveries get an outline. Transparent makes resolveBorderModifier skip
    // drawing.
    val border = if (deliveryData.isNew) MFoodTheme.colors.bgBrand else Color.Transparent
    val padding = resolveBackgroundPadding(deliveryData.position)
    val shape = resolveShape(deliveryData.position, context)

    // True when the span runs past this month's last day, because a START or MIDDLE cell continues
    // the next day, so the fill fades toward the end edge. isFirstDayOfMonth is the mirror case of
    // a span that began in the previous month.
    val isLastDayOfMonth = context.isLastDayOfMonth
            && (deliveryData.position == DeliveryPosition.START
            || deliveryData.position == DeliveryPosition.MIDDLE)
    val isFirstDayOfMonth = context.isFirstDayOfMonth
            && (deliveryData.position == DeliveryPosition.MIDDLE
            || deliveryData.position == DeliveryPosition.END)

    // Frozen days that cannot be unfrozen get the hint colour; every other delivery state keeps
    // the primary text colour.
    val textColor = when {
        state is FreezeDayState.FrozenDelivery && !state.canUnfreeze -> {
            MFoodTheme.colors.contentHint
        }
        else -> MFoodTheme.colors.contentPrimary
    }

    // Layers inside the cell: background at z 0, badge at z 1 and number at z 2, so the number is
    // always drawn over the badge and the fill.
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

        // Called in the Box's scope so the badge can align itself to the cell's top end.
        FreezeDayBadge(deliveryData.position, deliveryData)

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

@Composable
private fun FreezeDayBackgroundDisabled(
    bgColor: Color,
    padding: BackgroundPadding,
    shape: Shape,
    useGradientEnd: Boolean,
    useGradientStart: Boolean,
) {
    // Same inset geometry as the clickable background but with no border or click handling, so
    // disabled spans line up with enabled ones.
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
    // A SINGLE day passes the outer check directly; any other position returns unless it is START.
    if (position != DeliveryPosition.SINGLE) {
        if (position != DeliveryPosition.START) {
            return
        }
    }

    // Circle badge in the disabled palette, drawn above the background layer at the cell's top
    // end.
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
    shape: androidx.compose.ui.graphics.Shape,
    deliveryPosition: DeliveryPosition,
    dayContext: DayContext,
    useGradientEnd: Boolean,
    useGradientStart: Boolean,
    onClick: () -> Unit,
) {
    // Remembered, so the same interaction source survives recompositions of the cell.
    val interactionSource = remember { MutableInteractionSource() }
    // Padding comes before background, border and click, so the fill, the outline and the tap
    // target all cover only the inset area, not the padding around it.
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
    // indication = null removes the press ripple; taps still reach onClick.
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
    // Same month-edge rules as FreezeDayDelivery: a START or MIDDLE cell on the month's last day
    // fades out, and a MIDDLE or END cell on the first day fades in.
    val useGradientEnd =
        context.isLastDayOfMonth &&
            (delivery.position == DeliveryPosition.START || delivery.position == DeliveryPosition.MIDDLE)
    val useGradientStart =
        context.isFirstDayOfMonth &&
            (delivery.position == DeliveryPosition.MIDDLE || delivery.position == DeliveryPosition.END)

    Box(
        modifier = Modifier.width(FreezeDayDimens.containerWidth).height(FreezeDayDimens.containerHeight),
        contentAlignment = Alignment.Center,
    ) {
        FreezeDayBackgroundDisabled(
            bgColor = bgDisabled,
            padding = backgroundPadding,
            shape = bgShape,
            useGradientEnd = useGradientEnd,
            useGradientStart = useGradientStart,
        )
        // The badge needs BoxScope, which this Box provides, to pin itself to the top end.
        FreezeDayBadgeDisabled(position = delivery.position, number = delivery.number)
        Text(
            text = day.date.dayOfMonth.toString(),
            style = MFoodTheme.typography.bodyLg,
            color = MFoodTheme.colors.contentDisabled,
            textAlign = TextAlign.Center,
            modifier = Modifier.zIndex(2f),
        )
    }
}

@Composable
private fun PauseIcon(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        // With EvenOdd filling, areas covered by an even number of sub-paths stay unfilled, so the
        // two bar rectangles inside the outer rectangle become transparent holes.
        val path = Path().apply {
            fillType = PathFillType.EvenOdd
        }
        val w = size.width
        val h = size.height
        // The corner radius is a fixed 8dp whatever the size, so in the 18dp badge the square is
        // rounded heavily.
        val r = 8.dp.toPx()

        // Fractions of the box: at 18dp each bar is 2.25dp wide and about 6dp tall, centred
        // vertically with topY about 6dp, and the bars' left edges are at about 5.3dp and 9.8dp.
        val barWidth = w * 0.125f
        val barHeight = h * 0.333f
        val topY = (h - barHeight) / 2f
        val leftBarX = w * 0.292f
        val rightBarX = w * 0.542f
        val barR = barWidth / 2f

        // Outer rounded rect of the icon
        path.addRoundRect(RoundRect(0f, 0f, w, h, r, r))
        // Left pause bar hole
        path.addRoundRect(
            RoundRect(leftBarX, topY, leftBarX + barWidth, topY + barHeight, barR, barR)
        )
        // Right pause bar hole
        path.addRoundRect(
            RoundRect(rightBarX, topY, rightBarX + barWidth, topY + barHeight, barR, barR)
        )
        // A single fill of the combined path; the holes let whatever lies beneath show through.
        drawPath(path, color)
    }
}

// Only the first day of a delivery range (or a single day) shows a badge.
@Composable
private fun BoxScope.FreezeDayBadge(
    position: DeliveryPosition,
    data: DeliveryData,
) {
    if (position != DeliveryPosition.START && position != DeliveryPosition.SINGLE) return

    // Selected and frozen spans get the pause icon; default, new and unfreezing spans get a
    // numbered circle.
    if (data.isSelected || data.isFrozen) {
        // Tints are checked in order: an unfreezable frozen span gets primary, a locked frozen
        // span gets hint, and the remaining case, a selected span, gets inverse primary.
        val iconColor =
            when {
                data.isFrozen && data.canUnfreeze -> MFoodTheme.colors.contentPrimary
                data.isFrozen -> MFoodTheme.colors.contentHint
                else -> MFoodTheme.colors.contentPrimaryInv
            }

        Box(
            modifier =
                Modifier
                    .zIndex(1f)
                    .align(Alignment.TopEnd)
                    .size(FreezeDayDimens.badgeSize)
                    .then(
                        if (data.isSelected && !data.isFrozen) {
                            Modifier.border(
                                width = 1.dp,
                                color = MFoodTheme.colors.linePrimary,
                                shape = RoundedCornerShape(8.dp),
                            )
                        } else {
                            Modifier
                        }
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn before the icon and centred under it, so its colour shows through the icon's
            // holes while the 18dp icon extends 2dp past it on each side.
            Box(
                modifier =
                    Modifier
                        .size(14.dp)
                        .background(MFoodTheme.colors.bgSystemInfo),
            )
            PauseIcon(
                color = iconColor,
                modifier = Modifier.size(18.dp),
            )
        }
    } else {
        // Numbered badge for the default, new and unfreezing states.
        Box(
            modifier =
                Modifier
                    .zIndex(1f)
                    .align(Alignment.TopEnd)
                    .size(FreezeDayDimens.badgeSize)
                    .background(
                        color = MFoodTheme.colors.bgBase,
                        shape = CircleShape,
                    )
                    .border(
                        width = 1.dp,
                        color =
                            if (data.isNew) {
                                // New phantom deliveries get the warning outline; all others get
                                // the primary line.
                                MFoodTheme.colors.lineSystemWarning
                            } else {
                                MFoodTheme.colors.linePrimary
                            },
                        shape = CircleShape,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = data.number.toString(),
                style = MFoodTheme.typography.labelSm.copy(fontSize = 10.sp),
                color = MFoodTheme.colors.contentPrimary,
            )
        }
    }
}

// Month header: the localised month and year with previous and next buttons above the weekday row.
@Composable
fun MonthHeader(
    month: CalendarMonth,
    daysOfWeek: List<DayOfWeek>,
    onPreviousMonthClick: () -> Unit,
    onNextMonthClick: () -> Unit
) {
    // "LLLL" is the standalone month form and "uuuu" the year. replaceFirstChar upper-cases only
    // the first character and leaves the rest as the formatter produced it.
    val headerFormatter = DateTimeFormatter.ofPattern("LLLL uuuu", Locale("ru", "RU"))
    val monthText = month.yearMonth.format(headerFormatter).replaceFirstChar { it.uppercase() }


    Column(
        modifier = Modifier.padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 4.dp,
                    bottom = 16.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all free width, which pushes the two chevron buttons to
            // the end edge.
            Text(
                modifier = Modifier.weight(1f),
                text = monthText,
                style = MFoodTheme.typography.titleMd,
                color = MFoodTheme.colors.contentPrimary,
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {

                // The buttons only invoke the callbacks; moving the calendar is up to the caller.
                MFoodIconButton(
                    modifier = Modifier,
                    onClick = onPreviousMonthClick,
                    icon = R.drawable.ic_chevrone_left,
                    contentDescription = "Previous Month",
                    iconColor = MFoodTheme.colors.contentPrimary,
                    size = 40.dp
                )

                MFoodIconButton(
                    modifier = Modifier,
                    onClick = onNextMonthClick,
                    icon = R.drawable.ic_chevrone_right,
                    contentDescription = "Next Month",
                    iconColor = MFoodTheme.colors.contentPrimary,
                    size = 40.dp
                )
            }
        }
        
        // Weekday labels go under the navigation row, in the order of the given list.
        DaysOfWeekRow(days = daysOfWeek)
    }
}

@Composable
private fun DaysOfWeekRow(days: List<DayOfWeek>) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The row has a fixed 336dp width, centred by the outer box, so seven weekday boxes of
        // equal weight are 48dp each.
        Row(
            modifier = Modifier
                .width(336.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            days.forEach { day ->
                // Each weekday takes an equal share of the row.
                Box(
                    modifier = Modifier.weight(1f).height(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Short Russian weekday name with its first letter capitalized.
                    val rawName = day.getDisplayName(TextStyle.SHORT, Locale("ru", "RU"))
                    // The guard keeps substring from failing on an empty name. Only the first
                    // character is upper-cased, using the root locale.
                    val upperName = if (rawName.isNotEmpty()) {
                        rawName.substring(0, 1).uppercase(Locale.ROOT) + rawName.substring(1)
                    } else rawName
                    // Saturday and Sunday use the brand colour; the other days use the secondary
                    // colour.
                    val isWeekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                    Text(
                        text = upperName,
                        color = if (isWeekend) MFoodTheme.colors.contentBrand else MFoodTheme.colors.contentSecondary,
                        style = MFoodTheme.typography.bodyMd
                    )
                }
            }
        }
    }
}

// ====================== FREEZE CHIPS ======================

@Composable
private fun FreezeDeliveryChips(
    ids: List<Int>,
    shows: List<DeliveryState.Show>,
    onChipClick: (Int) -> Unit
) {
    // Chips are in date order. LocalDate.parse expects ISO yyyy-MM-dd text and throws
    // DateTimeParseException for anything else.
    val freezeShows = shows.filter { it.id in ids }.sortedBy { LocalDate.parse(it.date) }
    // "d MMM" gives the day number without padding and the abbreviated month name in Russian.
    val formatter = DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys are the show ids, so each chip keeps its identity when others are removed. LazyRow
        // requires keys to be distinct, so the filtered ids must be unique.
        items(freezeShows, key = { it.id }) { show ->
            val date = LocalDate.parse(show.date)
            val chipText = date.format(formatter)
            DeliveryChip(
                date = date,
                formatter = formatter,
                onRemove = { onChipClick(show.id) }
            )
        }
    }
}

@Composable
private fun UnfreezeDeliveryChips(
    deliveryIds: List<Int>,
    freezes: List<DeliveryState.Freeze>,
    onChipClick: (deliveryId: Int) -> Unit,
) {
    // Ordered like the freeze chips, by the parsed start date of each frozen span.
    val filteredFreezes = freezes
        .filter { it.deliveryId in deliveryIds }
        .sortedBy { LocalDate.parse(it.deliveryStartDate) }

    val dateFormatter = DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keyed by delivery id, which must be unique among the filtered freezes for LazyRow.
        items(filteredFreezes, key = { it.deliveryId }) { freeze ->
            DeliveryChip(
                date = LocalDate.parse(freeze.deliveryStartDate),
                formatter = dateFormatter,
                onRemove = { onChipClick(freeze.deliveryId) }
            )
        }
    }
}

@Composable
internal fun DeliveryChip(
    date: LocalDate,
    formatter: DateTimeFormatter,
    onRemove: () -> Unit,
) {
    // clickable comes after the padding, so the tap target is the padded interior; the 8dp by 4dp
    // margin around the text is not.
    Box(
        modifier = Modifier
            .background(
                color = MFoodTheme.colors.bgSecondary,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable { onRemove() }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = date.format(formatter),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd
            )

            // The close icon is drawn inside the clickable chip and has no handler of its own.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "Remove",
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(16.dp),
                tint = MFoodTheme.colors.contentPrimary
            )
        }
    }
}

/**
 * Flattens the interactive delivery states into DeliveryData; flags not named in a branch keep
 * DeliveryData's defaults. Every other state, including DisabledDelivery, yields null.
 */
private fun extractDeliveryData(state: FreezeDayState): DeliveryData? {
    return when (state) {
        is FreezeDayState.DefaultDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false
        )

        is FreezeDayState.SelectedDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = true,
            isNew = false
        )

        is FreezeDayState.NewDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = true
        )

        is FreezeDayState.FrozenDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false,
            isFrozen = true,
            canUnfreeze = state.canUnfreeze
        )

        is FreezeDayState.UnfreezingDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false,
            isFrozen = false,
            isUnfreezing = true
        )

        else -> null
    }
}

/**
 * Checked in order, so a delivery that is both selected and new still takes the selected colour.
 * Selected and frozen share one colour, and unfreezing and the plain default share another.
 */
private fun resolveBackgroundColor(data: DeliveryData): Color {
    return when {
        data.isSelected -> Color(0xFFC9E3FB)
        data.isFrozen -> Color(0xFFC9E3FB)
        data.isUnfreezing -> Color(0xFFFEE1DB)
        data.isNew -> Color(0xFFFFF3F1)

        // Дефолтное состояние
        else -> Color(0xFFFEE1DB)
    }
}

/**
 * The inset is applied only at the outer ends of a span, so neighbouring cells of one delivery
 * touch without a gap: SINGLE on both sides, START on the start side, END on the end side and
 * MIDDLE on neither.
 */
private fun resolveBackgroundPadding(position: DeliveryPosition): BackgroundPadding {
    val edgePadding = FreezeDayDimens.paddingHorizontalEdge

    return when (position) {
        DeliveryPosition.SINGLE -> BackgroundPadding(
            start = edgePadding,
            end = edgePadding
        )

        DeliveryPosition.START -> BackgroundPadding(
            start = edgePadding,
            end = 0.dp
        )

        DeliveryPosition.MIDDLE -> BackgroundPadding(
            start = 0.dp,
            end = 0.dp
        )

        DeliveryPosition.END -> BackgroundPadding(
            start = 0.dp,
            end = edgePadding
        )
    }
}

// This part of the file holds the helpers that shape and border freeze-calendar day cells
// and that build the per-day information map and the phantom delivery list.

private fun resolveShape(position: DeliveryPosition, dayContext: DayContext): Shape {
    // r rounds the real ends of a span, and e is used where the week edge cuts a span. For
    // example, a START on Sunday continues on Monday's row, so its end corners get e instead of 0.
    val r = FreezeDayDimens.cornerRadiusMain
    val e = FreezeDayDimens.cornerRadiusWeekEdge
    return when (position) {
        DeliveryPosition.SINGLE -> RoundedCornerShape(r)
        DeliveryPosition.START -> RoundedCornerShape(
            topStart = r,
            topEnd = if (dayContext.isSunday) e else 0.dp,
            bottomEnd = if (dayContext.isSunday) e else 0.dp,
            bottomStart = r,
        )
        DeliveryPosition.MIDDLE -> RoundedCornerShape(
            topStart = if (dayContext.isMonday)  e else 0.dp,
            topEnd = if (dayContext.isSunday) e else 0.dp,
            bottomEnd = if (dayContext.isSunday) e else 0.dp,
            bottomStart = if (dayContext.isMonday)  e else 0.dp,

        )
        DeliveryPosition.END -> RoundedCornerShape(
            topStart = if (dayContext.isMonday)  e else 0.dp,
            topEnd = r,
            bottomEnd = r,
            bottomStart = if (dayContext.isMonday) e else 0.dp,
        )
    }
}


private fun resolveBackgroundModifier(
    bgColor: Color,
    shape: Shape,
    isLastColumn: Boolean,
    isFirstColumn: Boolean,
): Modifier = when {
    // A brush background has no shape here, so the cell is clipped first. The end variant fades
    // from bgColor to transparent left to right, and the start variant does the reverse; the plain
    // case draws the shape directly.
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
    // No outline when the colour is Transparent, which is every state but new, or when the cell
    // uses a month-edge gradient.
    if (borderColor == Color.Transparent || useGradientBackground) return Modifier
    // drawContent runs first, so the outline is painted over the background fill.
    return Modifier.drawWithContent {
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
    // Pixel sizes come from the draw scope's density. A stroke is centred on its path, so lines
    // are inset by halfStroke to keep the whole stroke inside the cell.
    val strokeWidth = scope.run { 1.dp.toPx() }
    val halfStroke = strokeWidth / 2f
    val r = scope.run { FreezeDayDimens.cornerRadiusMain.toPx() }
    val gap = scope.run { FreezeDayDimens.borderGap.toPx() }

    when (position) {
        // SINGLE gets a closed outline, START and END stay open on the side that joins a
        // neighbour, and MIDDLE gets only top and bottom lines.
        DeliveryPosition.SINGLE -> drawSingleBorder(scope, borderColor, strokeWidth, r)
        DeliveryPosition.START -> drawStartBorder(
            scope, borderColor, strokeWidth, halfStroke, r, gap, dayContext.isSunday,
        )
        DeliveryPosition.MIDDLE -> drawMiddleBorder(
            scope, borderColor, strokeWidth, halfStroke, gap,
            dayContext.isMonday, dayContext.isSunday,
        )
        DeliveryPosition.END -> drawEndBorder(
            scope, borderColor, strokeWidth, halfStroke, r, gap, dayContext.isMonday,
        )
    }
}

private fun drawSingleBorder(
    scope: ContentDrawScope,
    borderColor: Color,
    strokeWidth: Float,
    r: Float,
) {
    // Uses the full scope size, without the half-stroke inset the other variants apply.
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
    // On Sunday the edges stop gap pixels before the right edge, where the week-edge corner
    // begins; otherwise they run to the edge and meet the next cell's lines.
    val rightX = if (hasRoundedRight) scope.size.width - gap else scope.size.width
    val path = Path().apply {
        moveTo(rightX, halfStroke)
        lineTo(r, halfStroke)
        // The arc's box is 2r wide and the full cell height tall, so the left cap is a
        // half-ellipse. It starts at the top (-90°) and sweeps -180°, turning counter-clockwise
        // through the left side down to the bottom.
        arcTo(
            rect = Rect(halfStroke, halfStroke, r * 2, scope.size.height - halfStroke),
            startAngleDegrees = -90f,
            sweepAngleDegrees = -180f,
            forceMoveTo = false,
        )
        // Returns along the bottom edge and leaves the right side open.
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
    // The lines are shortened by gap at a Monday start or a Sunday end, so they stop where the
    // week-edge corners begin.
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
    // Mirror of the start border: open on the left, capped on the right.
    val startX = if (hasRoundedLeft) gap else 0f
    val path = Path().apply {
        moveTo(startX, halfStroke)
        lineTo(scope.size.width - r, halfStroke)
        // Sweeping +180° from the top turns clockwise through the right side down to the bottom
        // and forms the end cap.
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
    // Example: today is 10 June, the sorted picks have lengths 2 then 3, and lastFutureNum is 5.
    // The first phantom starts on 12 June, today plus its own length, and is numbered 6. The
    // second starts on 14 June, 12 plus the previous length, is numbered 7 and covers 14 to 16
    // June. The result is cached by remember and rebuilt when selected, today or lastFutureNum
    // compare unequal.
    var cursor = today
    var prevLength = 0
    selected
        .sortedBy { LocalDate.parse(it.date) }
        .mapIndexed { idx, s ->
            cursor = cursor.plusDays((if (idx == 0) s.length else prevLength).toLong())
            prevLength = s.length
            PhantomDelivery(date = cursor, number = lastFutureNum + idx + 1, length = s.length)
        }
}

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
    // remember compares keys with equals, and lists compare by content, so fresh toList() copies
    // from the caller trigger a rebuild only when the ids actually change.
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
    // Later writes win. Shows are written first, frozen spans overwrite any of the same dates, and
    // phantoms only fill dates that are still free.
    val map = mutableMapOf<LocalDate, DayInfo>()
    LocalDate.now()

    showDeliveries.forEach { delivery ->
        val deliveryDate = LocalDate.parse(delivery.date)
        val isCurrentSessionFreeze = delivery.id in currentSessionFreezeDeliveryIds
        // Each show covers length consecutive dates from its start date; a length of 0 writes
        // nothing.
        repeat(delivery.length) { dayOffset ->
            map[deliveryDate.plusDays(dayOffset.toLong())] = DayInfo(
                number = delivery.number,
                position = resolveDeliveryPosition(dayOffset, delivery.length),
                isSelected = isCurrentSessionFreeze,
                isNew = false, isFrozen = false,
                isUnfreezing = false, canUnfreeze = false,
                deliveryId = delivery.id, length = delivery.length,
                isChangeable = delivery.isDeliveryChangeable,
            )
        }
    }

    frozenDeliveries.forEach { frozen ->
        val startDate = LocalDate.parse(frozen.deliveryStartDate)
        // A span is marked for unfreezing when its id is in this session's unfreeze list. Its
        // badge number is countHowFreezesReturn, not a delivery number.
        val isPreviewRemove = frozen.deliveryId in unfreezeDeliveryIds
        // A frozen span can only be removed when the server allows unfreezing.
        val canRemove = frozen.canUnfreeze
        repeat(frozen.length) { dayOffset ->
            map[startDate.plusDays(dayOffset.toLong())] = DayInfo(
                number = frozen.countHowFreezesReturn,
                position = resolveDeliveryPosition(dayOffset, frozen.length),
                isSelected = false, isNew = false, isFrozen = true,
                isUnfreezing = isPreviewRemove, canUnfreeze = canRemove,
                deliveryId = frozen.deliveryId, length = frozen.length,
            )
        }
    }

    phantomDeliveries.forEach { phantom ->
        repeat(phantom.length) { dayOffset ->
            val date = phantom.date.plusDays(dayOffset.toLong())
            // Phantoms never cover real or frozen days; colliding dates are skipped, while
            // positions are still computed against the phantom's full length.
            if (!map.containsKey(date)) {
                map[date] = DayInfo(
                    number = phantom.number,
                    position = resolveDeliveryPosition(dayOffset, phantom.length),
                    isSelected = false, isNew = true, isFrozen = false,
                    isUnfreezing = false, canUnfreeze = false,
                    deliveryId = null, length = phantom.length,
                )
            }
        }
    }

    return map
}

/**
 * For length 3, offsets 0, 1 and 2 give START, MIDDLE and END; length 1 is SINGLE whatever the
 * offset.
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
    val newDays = showDeliveries
        .filter { it.id in currentSessionFreezeDeliveryIds }
        .sumOf { it.length }
    val removedDays = frozenDeliveries
        .filter { it.deliveryId in unfreezeDeliveryIds }
        .sumOf { it.length }
    // Example: a base of 3, newly picked lengths 2 and 3, and an unfrozen length of 2 give 3 + 5 -
    // 2 = 6. The result is not bounded, so it can exceed the total or fall below the base.
    return baseUsedDays + newDays - removedDays
}

// ---------------------------------------------------------------------------
// Legend dot
// ---------------------------------------------------------------------------

@Composable
private fun LegendDot(emoji: String) {
    // 14dp white circle with a thin fixed-colour ring and the emoji centred at 7sp.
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

// Maps a calendar day to its display state from the delivery info and the remaining freeze days.
internal fun resolveDayState(
    day: CalendarDay,
    dayInfoMap: Map<LocalDate, DayInfo>,
    remainingDays: Int
): FreezeDayState {
    val date = day.date
    val dayInfo = dayInfoMap[date]

    // Dates from neighbouring months in the grid are hidden before anything else, even when they
    // carry deliveries.
    if (day.position != DayPosition.MonthDate)
        return FreezeDayState.Hidden

    // Priority is unfreezing frozen, then frozen, selected and new, then a plain delivery; the
    // first match wins.
    if (dayInfo?.isFrozen == true && dayInfo.isUnfreezing)
        return FreezeDayState.UnfreezingDelivery(dayInfo.number, dayInfo.position)

    if (dayInfo?.isFrozen == true)
        return FreezeDayState.FrozenDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position,
            dayInfo.canUnfreeze
        )

    if (dayInfo?.isSelected == true)
        return FreezeDayState.SelectedDelivery(dayInfo.number, dayInfo.position)

    if (dayInfo?.isNew == true)
        return FreezeDayState.NewDelivery(dayInfo.number, dayInfo.position)

    // Only changeable deliveries that fit the budget are tappable: with 2 days remaining, a
    // delivery of length 3 becomes DisabledDelivery and one of length 2 becomes DefaultDelivery.
    if (dayInfo != null && dayInfo.isChangeable && dayInfo.length <= remainingDays)
        return FreezeDayState.DefaultDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position
        )

    if (dayInfo != null)
        return FreezeDayState.DisabledDelivery(
            dayInfo.number,
            dayInfo.deliveryId ?: -1,
            dayInfo.position
        )

    // Days without a delivery are Disabled before today and Empty from today on; both show only
    // the number.
    return if (date.isBefore(LocalDate.now())) {
        FreezeDayState.Disabled(date.dayOfMonth.toString())
    } else {
        FreezeDayState.Empty(date.dayOfMonth.toString())
    }
}

internal fun handleDayClick(
    dayState: FreezeDayState,
    dayInfo: DayInfo?,
    allFreezeDeliveryIds: MutableList<Int>,
    currentSessionFreezeDeliveryIds: MutableList<Int>,
    unfreezeDeliveryIds: MutableList<Int>,
    showDeliveries: List<DeliveryState.Show>,
    frozenDeliveries: List<DeliveryState.Freeze>,
    freezeDetails: FreezeDetailsState,
    onSelectionChanged: () -> Unit
) {
    when (dayState) {
        is FreezeDayState.DefaultDelivery -> {
            // The used total is recomputed at tap time, and the id is added only if the whole
            // delivery still fits: with 5 used, length 3 and a total of 7, 8 > 7, so nothing
            // changes. An id not found among the shows counts as length 0.
            val totalUsedDays = calculateUsedFreezeDays(
                showDeliveries,
                frozenDeliveries,
                currentSessionFreezeDeliveryIds,
                unfreezeDeliveryIds,
                freezeDetails.usedFreezeDays
            )
            val delivery = showDeliveries.find { it.id == dayState.id }
            val newDeliveryLength = delivery?.length ?: 0

            // Не выделяем, если лимит превышен
            if (totalUsedDays + newDeliveryLength <= freezeDetails.totalFreezeDays) {
                // The id goes into both freeze lists, and the footer's chip removal takes it out
                // of both.
                allFreezeDeliveryIds.add(dayState.id)
                currentSessionFreezeDeliveryIds.add(dayState.id)
                onSelectionChanged()
            }
        }

        is FreezeDayState.SelectedDelivery -> {
            // SelectedDelivery carries no id, so the id stored in DayInfo is used; with no DayInfo
            // the tap does nothing.
            dayInfo?.deliveryId?.let { currentSessionFreezeDeliveryIds.remove(it) }
        }

        is FreezeDayState.FrozenDelivery -> {
            // Taps on locked frozen spans are ignored.
            if (dayState.canUnfreeze) {
                unfreezeDeliveryIds.add(dayState.id)
                onSelectionChanged()
            }
        }

        is FreezeDayState.UnfreezingDelivery -> {
            // Resuming a span removes it from the unfreeze list, again using the id stored in
            // DayInfo.
            dayInfo?.deliveryId?.let { unfreezeDeliveryIds.remove(it) }
        }

        is FreezeDayState.DisabledDelivery -> {
        }

        else -> {
            // Empty и Disabled – не делаем ничего
        }
    }
}

// The pause calendar: shows and freezes of the order, this session's picks and the days left.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FreezeCalendarContent(
    deliveries: DeliveriesState,
    freezeDetails: FreezeDetailsState,
    onDismissRequest: () -> Unit,
    onConfirmClick: (List<Int>, List<Int>) -> Unit,
    sheetState: SheetState,
) {
    // Coroutine scope tied to this composition; the hide animations run in it.
    val scope = rememberCoroutineScope()
    val showError = remember { mutableStateOf(false) }
    // Re-filtered from deliveries.current on every recomposition.
    val showDeliveries = deliveries.current.filterIsInstance<DeliveryState.Show>()
    val frozenDeliveries = deliveries.current.filterIsInstance<DeliveryState.Freeze>()
    // These lists survive recomposition. Taps and chips mutate them, and every composable that
    // read them recomposes.
    val allFreezeDeliveryIds = remember { mutableStateListOf<Int>() }
    val currentSessionFreezeDeliveryIds = remember { mutableStateListOf<Int>() }
    val unfreezeDeliveryIds = remember { mutableStateListOf<Int>() }

    // The latest show by date anchors the phantom previews, and its number continues their
    // numbering; with no shows, today and 0 are used.
    val recentDay = showDeliveries.maxByOrNull { LocalDate.parse(it.date) }
    val recentDayModel: LocalDate = recentDay?.let { LocalDate.parse(it.date) } ?: LocalDate.now()
    // Reading the snapshot list here subscribes this composable, so each tap recomputes the
    // selections, phantoms, map and budget.
    val selectedShows = showDeliveries.filter { it.id in currentSessionFreezeDeliveryIds }
    val phantomDays = rememberPhantomDeliveries(selectedShows, recentDayModel, recentDay?.number ?: 0)
    val dayInfoMap = rememberDayInfoMap(
        showDeliveries,
        frozenDeliveries,
        currentSessionFreezeDeliveryIds.toList(),
        unfreezeDeliveryIds.toList(),
        phantomDays
    )
    // remember without keys fixes the value at first composition, so the calendar keeps the same
    // anchor month for as long as the sheet stays composed.
    val currentMonth = remember { YearMonth.now() }
    // Example: with the latest show on 20 June and the last phantom on 3 July, July plus one gives
    // August. Without a later phantom, the range ends the month after the latest show.
    val endMonth = remember(phantomDays) {
        val last = phantomDays.lastOrNull()?.date
        YearMonth.from(if (last != null && last.isAfter(recentDayModel)) last else recentDayModel).plusMonths(1)
    }
    val weekDays = remember { daysOfWeek(firstDayOfWeek = DayOfWeek.MONDAY) }
    // The visible range runs from the previous month to endMonth and opens on the current month.
    val calendarState = rememberCalendarState(
        startMonth = remember { currentMonth.minusMonths(1) },
        endMonth = endMonth,
        firstVisibleMonth = currentMonth,
        firstDayOfWeek = weekDays.first()
    )
    // Budget left after this session's picks. Cells receive it so that deliveries longer than it
    // render as disabled.
    val remainingDays = freezeDetails.totalFreezeDays - calculateUsedFreezeDays(
        showDeliveries,
        frozenDeliveries,
        currentSessionFreezeDeliveryIds.toList(),
        unfreezeDeliveryIds.toList(),
        freezeDetails.usedFreezeDays
    )
    // Built once per recomposition and invoked by the calendar's slots with their scope and each
    // day or month.
    val dayContent = FreezeCalendarDayContent(
        dayInfoMap, remainingDays, allFreezeDeliveryIds, showDeliveries, frozenDeliveries,
        freezeDetails, currentSessionFreezeDeliveryIds, unfreezeDeliveryIds, showError,
    )
    val monthHeader = FreezeCalendarMonthContent(weekDays, scope, calendarState)

    Column(
        modifier = Modifier
            .background(
                color = MFoodTheme.colors.bgBase,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .fillMaxSize(),
    ) {
        // Close runs in the remembered scope, like the confirm path, so the sheet can animate out
        // before dismissal.
        FreezeCalendarHeader(onClose = { scope.launch { hideSheetAndDismiss(sheetState, onDismissRequest) } })
        // The banner appears once a confirm without picks has set the flag.
        if (showError.value) {
            FreezeCalendarError()
        }
        // weight(1f) gives the calendar the space between the header and the footer.
        Column(modifier = Modifier.weight(1f).padding(vertical = 20.dp)) {
            HorizontalCalendar(
                state = calendarState,
                // Calendar 2.5.0's paged fling needs foundation 1.6's SnapPositionInLayout (gone in 1.8).
                calendarScrollPaged = false,
                dayContent = { day -> dayContent(this, day) },
                monthHeader = { month -> monthHeader(this, month) },
            )
        }
        // Chip callbacks only remove ids; removing a freeze pick also drops it from
        // allFreezeDeliveryIds.
        FreezeCalendarFooter(
            currentSessionFreezeDeliveryIds,
            unfreezeDeliveryIds,
            showDeliveries,
            frozenDeliveries,
            freezeDetails,
            { id: Int -> currentSessionFreezeDeliveryIds.remove(id); allFreezeDeliveryIds.remove(id) },
            { id: Int -> unfreezeDeliveryIds.remove(id) },
            {
                // The lambda ignores the meal-string argument and reports the current freeze ids
                // in insertion order, together with the unfreeze ids that onConfirm has already
                // sorted. A fresh empty list is passed as the meal selections.
                onConfirm(currentSessionFreezeDeliveryIds, unfreezeDeliveryIds, scope, showError,
                    { unfreezeIds, _ -> onConfirmClick(currentSessionFreezeDeliveryIds.toList(), unfreezeIds) },
                    mutableStateListOf(), sheetState, onDismissRequest)
            },
        )
    }
}
