/*
 * Shows a modal bottom sheet where the user picks one day from a paged month calendar and confirms
 * it with a button. CalendarModalBottomSheet builds the sheet only while isVisible is true and
 * passes the date bounds through CalendarShowContent to Calendar. Calendar holds the picked day in
 * local state, moves the initial day into the allowed range and gives each Day cell the same
 * bounds so the cell can decide whether it is tappable. Tapping a cell changes only the local
 * selection; onDateSelected fires only from the bottom button. Bounds are ISO-8601 date strings,
 * and a non-null availableDates list takes priority over startDate and endDate.
 */
package com.zenretec.myfood.features.calendar.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.daysOfWeek
import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodIconButton
import com.zenretec.myfood.resources.components.MFoodNotification
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Drag handle drawn above the sheet: a 24dp strip in the sheet's white with only the top corners
 * rounded. It matches the top of CalendarShowContent, so the handle and the body look like one
 * card.
 */
val customDragHandle: @Composable () -> Unit =
    {
        Box(
            Modifier
                .background(MFoodTheme.colors.lineWhite, RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp))
                .height(24.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart // Выравнивание дочерних элементов
        ) {
            // Small pill, 40x6dp, pushed 20dp from the start and 8dp down inside the strip rather
            // than centred.
            Box(
                Modifier.offset(y = 8.dp, x = 20.dp)
                    .height(6.dp)
                    .width(40.dp)
                    .background(Color(0xFF394C69), RoundedCornerShape(40.dp))
            )
        }
    }

/**
 * Everything after isVisible and the two callbacks is passed unchanged to CalendarShowContent.
 * Closing with the close button calls onCloseClick, and a drag or scrim tap calls
 * onDismissRequest, so callers usually set isVisible to false in both.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun CalendarModalBottomSheet(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onCloseClick: () -> Unit,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .background(MFoodTheme.colors.bgDisabledAlphaSecondary),
            verticalArrangement = Arrangement.Bottom,
            content = {
                Box(
                    modifier = Modifier
                        .height(5.dp)
                        .width(100.dp)
                        .align(alignment = Alignment.CenterHorizontally)
                        .background(MFoodTheme.colors.bgDisabled, RoundedCornerShape(50.dp)),
                )
            }
        )
    },
    initialSelectedDate: LocalDate? = null,
    startDate: String? = null,
    endDate: String? = null,
    availableDates: List<String>? = null,
    onDateSelected: (LocalDate) -> Unit = {},
    subtitle: String? = null,
) {
    if (isVisible) {
        // Skipping the partially expanded state makes the sheet open straight to full height, and
        // hide() then animates fully away.
        val state = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        val lc = LocalConfiguration.current
        // The top padding keeps 10% of the screen height clear above the sheet. For example, an
        // 800dp-tall screen leaves 80dp. The container is transparent, so only the drag handle's
        // and the content's own rounded white backgrounds show.
        CoreModalBottomSheet(
            modifier = modifier
                .padding(top = lc.screenHeightDp.dp * 0.1f),
            onDismissRequest = onDismissRequest,
            state = state,
            dragHandle = customDragHandle,
            containerColor = Color.Transparent,
            scrimColor = MFoodTheme.colors.bgDisabledAlphaSecondary
        ) {
            Box(Modifier.fillMaxSize()) {
                CalendarShowContent(state, onCloseClick, initialSelectedDate, startDate, endDate, availableDates, onDateSelected, subtitle)
            }
        }
    }
}

/**
 * Header row holding the fixed title, an optional subtitle and a close button, with the calendar
 * below it. The date parameters are forwarded to Calendar without changes.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun CalendarShowContent(
    state: SheetState,
    onCloseClick: () -> Unit,
    date: LocalDate?,
    startDate: String?,
    endDate: String?,
    availableDates: List<String>?,
    onDateSelected: (LocalDate) -> Unit,
    subtitle: String?
) {
    // Scope for the suspending hide() call started from the close button's click handler.
    val scope = rememberCoroutineScope()


    Column(
        modifier = Modifier
            .background(
                MFoodTheme.colors.lineWhite,
                shape = RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp)
            )
            .fillMaxSize()
            .padding(start = 20.dp, end = 20.dp, top = 24.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title and subtitle are stacked in their own column, so the subtitle line appears
            // only when one is given.
            Column() {
                Text(
                    text = stringResource(R.string.first_delivery_date),
                    style = MFoodTheme.typography.titleLg,
                    color = MFoodTheme.colors.contentPrimary
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(top = 12.dp),
                        color = MFoodTheme.colors.bgDisabledInv,
                        style = MFoodTheme.typography.bodyLg,
                    )
                }
            }
            // The box fills the rest of the row, so TopEnd alignment pushes the close button to
            // the far end whatever the title's width.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                MFoodIconButton(
                    modifier = Modifier.align(Alignment.TopEnd),
                    onClick = {
                        scope.launch {
                            // hide() suspends until the closing animation ends, so onCloseClick
                            // runs only after the sheet is out of view.
                            state.hide()
                            onCloseClick()
                        }
                    },
                    icon = R.drawable.ic_close,
                    contentDescription = "Close",
                    backgroundColor = MFoodTheme.colors.bgBaseInv
                )
            }
        }
        Calendar(date, startDate, endDate, availableDates, onDateSelected)
    }
}

/**
 * Month calendar with a confirm button. A tapped day is stored only in selectedDate, and
 * onDateSelected receives it when the button is pressed. Bound strings must be ISO dates
 * (yyyy-MM-dd), because LocalDate.parse reads that format.
 */
@Composable
fun Calendar(date: LocalDate?, startDate: String?, endDate: String?, availableDates: List<String>?, onDateSelected: (LocalDate) -> Unit) {
    // Remembered without keys, so the month is fixed at first composition and does not roll over
    // while the sheet stays open.
    val currentMonth = remember { YearMonth.now() }

    // Используем доступные даты если они переданы
    val currentStartDate = availableDates?.minOrNull() ?: startDate
    // min and max compare the strings, which matches date order for zero-padded ISO dates. An
    // empty list gives null here, so the explicit startDate and endDate are used instead.
    val currentEndDate = availableDates?.maxOrNull() ?: endDate

    // Missing bounds fall back to the current month, so the pager always has at least one month.
    val startMonth = remember(currentStartDate) {
        currentStartDate?.let { YearMonth.from(LocalDate.parse(it)) } ?: currentMonth
    }
    val endMonth = remember(currentEndDate) {
        currentEndDate?.let { YearMonth.from(LocalDate.parse(it)) } ?: currentMonth
    }

    // The first entry becomes the calendar's first day of the week, so the weekday header and the
    // day grid start on the same column.
    val daysOfWeek = remember { daysOfWeek() }

    // Валидация и корректировка выбранной даты
    var selectedDate by remember(date, currentStartDate, currentEndDate, availableDates) {
        // Because of the remember keys, the selection is rebuilt whenever the date, bounds or list
        // change, and any day the user tapped before is discarded. With no initial date, today is
        // the starting point.
        val targetDate = date ?: LocalDate.now()

        // Парсим даты из строк если они есть
        val start = currentStartDate?.let {
            try {
                LocalDate.parse(it)
            } catch (e: Exception) {
                // An unparseable bound is treated as absent, so it neither clamps nor throws here.
                null
            }
        }
        val end = currentEndDate?.let {
            try {
                LocalDate.parse(it)
            } catch (e: Exception) {
                null
            }
        }

        // Branches are checked in order. With available days 5, 12 and 20 of a month, a target of
        // day 3 becomes 5 through the start clamp. Day 25 becomes 20 through the end clamp. Day 10
        // is inside the range but not in the list, so it becomes the earliest entry, 5. Day 12 is
        // kept as is.
        mutableStateOf(
            when {
                // Если дата до начала диапазона - используем начало
                start != null && targetDate.isBefore(start) -> start

                // Если дата после конца диапазона - используем конец
                end != null && targetDate.isAfter(end) -> end

                // Если есть availableDates - проверяем доступность
                !availableDates.isNullOrEmpty() && !availableDates.contains(targetDate.toString()) -> {
                    // Берём самую раннюю доступную дату
                    availableDates.minOf { LocalDate.parse(it) }
                }

                else -> targetDate
            }
        )
    }

    // Форматирование даты для кнопки - показываем только число и месяц
    val formattedDate = remember(selectedDate) {
        // Day number plus the full month name in Russian, used as the argument of the button's
        // label string.
        val formatter = DateTimeFormatter.ofPattern("d MMMM", Locale("ru", "RU"))
        selectedDate.format(formatter)
    }

    val scope = rememberCoroutineScope()
    // The pager spans startMonth to endMonth, but it always opens on the current month.
    val state = rememberCalendarState(
        startMonth = startMonth,
        endMonth = endMonth,
        firstVisibleMonth = currentMonth,
        firstDayOfWeek = daysOfWeek.first()
    )

    // Both arrows move one month from the first visible month, not from the selected day's month.
    val goToPreviousMonth: () -> Unit = {
        scope.launch { state.animateScrollToMonth(state.firstVisibleMonth.yearMonth.minusMonths(1)) }
    }
    val goToNextMonth: () -> Unit = {
        scope.launch { state.animateScrollToMonth(state.firstVisibleMonth.yearMonth.plusMonths(1)) }
    }

    Column(
        modifier = Modifier.padding(vertical = 20.dp)
    ) {
        // Each cell compares its date with selectedDate, so a tap re-marks the selection right
        // away. The cell gets the effective bounds, which come from the list when one is given.
        HorizontalCalendar(
            state = state,
            // Calendar 2.5.0's paged fling needs foundation 1.6's SnapPositionInLayout (gone in 1.8).
            calendarScrollPaged = false,
            dayContent = { day ->
                val isSelected = selectedDate == day.date
                Day(
                    day = day,
                    isSelected = isSelected,
                    startDate = currentStartDate,
                    endDate = currentEndDate,
                    availableDates = availableDates,
                    onClick = { clicked -> selectedDate = clicked.date }
                )
            },
            monthHeader = { month ->
                MonthHeader(
                    month = month,
                    daysOfWeek = daysOfWeek,
                    onPreviousMonthClick = goToPreviousMonth,
                    onNextMonthClick = goToNextMonth
                )
            }
        )
    }
    // Second full-size column with bottom arrangement, which pins the notice and the button to the
    // bottom of the sheet.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Bottom
    ) {
        MFoodNotification(
            text = stringResource(id = R.string.menu_varies),
            icon = R.drawable.ic_info,
            modifier = Modifier.padding(bottom = 16.dp),
            backgroundColor = MFoodTheme.colors.contentPrimary,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        )
        // Sends the currently selected day. Its label is rebuilt from formattedDate, so it always
        // names the day that will be sent.
        MFoodButton(
            text = stringResource(R.string.select_date, formattedDate),
            modifier = Modifier.offset(y = -16.dp),
            onClick = { onDateSelected(selectedDate) },
        )
    }
}


/**
 * Header for each month page: the month name and year with previous and next arrows, then a row of
 * short weekday names. Because it is used as the calendar's monthHeader, every page repeats its
 * own weekday row.
 */
@Composable
internal fun MonthHeader(
    month: CalendarMonth,
    daysOfWeek: List<DayOfWeek>,
    onPreviousMonthClick: () -> Unit,
    onNextMonthClick: () -> Unit
) {
    // The pattern uses the standalone month form and the year in Russian, and the first letter is
    // then capitalised.
    val monthText = YearMonth.parse(month.yearMonth.toString())
        .format(DateTimeFormatter.ofPattern("LLLL uuuu", Locale("ru", "RU")))
        .capitalize()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = monthText,
            modifier = Modifier,
            style = MFoodTheme.typography.labelLg
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            MFoodIconButton(
                modifier = Modifier,
                onClick = onPreviousMonthClick,
                icon = R.drawable.ic_chevrone_left,
                contentDescription = "Previous Month",
                backgroundColor = MFoodTheme.colors.bgBaseInv,
                size = 48.dp,
                shape = RoundedCornerShape(0.dp)
            )
            MFoodIconButton(
                modifier = Modifier,
                onClick = onNextMonthClick,
                icon = R.drawable.ic_chevrone_right,
                contentDescription = "Next Month",
                backgroundColor = MFoodTheme.colors.bgBaseInv,
                size = 48.dp,
                shape = RoundedCornerShape(0.dp)
            )
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Every label gets equal weight and a square cell, so the columns line up with the square
        // Day cells below.
        daysOfWeek.forEach { dayOfWeek ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center
            ) {
                val russianDayName = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale("ru", "RU"))
                    .replaceFirstChar { it.uppercase() }
                // Saturday and Sunday labels use the brand colour, and the other weekdays use the
                // secondary colour.
                val color = when (dayOfWeek) {
                    DayOfWeek.SUNDAY, DayOfWeek.SATURDAY -> MFoodTheme.colors.contentBrand
                    else -> MFoodTheme.colors.contentSecondary
                }
                Text(
                    text = russianDayName,
                    color = color,
                    style = MFoodTheme.typography.bodyMd
                )
            }
        }
    }
}

/**
 * One square day cell. It is filled when selected, underlined when it is today, greyed out and not
 * clickable when outside the allowed dates. A tap reports the day through onClick, and the caller
 * keeps the selection.
 */
@Composable
fun Day(
    day: CalendarDay,
    isSelected: Boolean,
    startDate: String?,
    endDate: String?,
    availableDates: List<String>?,
    onClick: (CalendarDay) -> Unit
) {
    // Compares the cell's date with today's date, taken once when the cell is first composed.
    val isToday = remember { day.date == LocalDate.now() }
    val todayStyle = MFoodTheme.colors.contentBrand

    // Определяем, является ли день доступным
    val isDateDisabled = remember(startDate, endDate, availableDates) {
        // A non-null list decides on its own, even when it is empty; an empty list disables every
        // day. Without a list, a day is disabled only if it falls before the start or after the
        // end.
        when {
            // Если есть список доступных дат, проверяем что день в списке
            availableDates != null -> {
                val dayString = day.date.toString()
                !availableDates.contains(dayString)
            }
            // Иначе проверяем по диапазону
            else -> {
                val isBeforeStart = startDate?.let {
                    try {
                        day.date.isBefore(LocalDate.parse(it))
                    } catch (e: Exception) {
                        // An unparseable bound does not disable anything.
                        false
                    }
                } ?: false

                val isAfterEnd = endDate?.let {
                    try {
                        day.date.isAfter(LocalDate.parse(it))
                    } catch (e: Exception) {
                        false
                    }
                } ?: false

                isBeforeStart || isAfterEnd
            }
        }
    }

    // The selected fill is drawn before clip, and clickable comes after it, so the touch ripple is
    // also confined to the circle. RoundedCornerShape(100) means 100 percent corners, which makes
    // a circle on a square cell.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .then(
                if (isSelected) {
                    Modifier.background(
                        color = MFoodTheme.colors.contentBrand,
                        shape = RoundedCornerShape(100)
                    )
                } else Modifier
            )
            .clip(RoundedCornerShape(100))
            .clickable(enabled = !isDateDisabled) {
                onClick(day)
            },
        contentAlignment = Alignment.Center
    ) {
        // Добавляем подчеркивание для сегодняшнего дня
        val dateTextModifier = Modifier.then(
            if (isToday) {
                // The content is drawn first, then a line the text's width, 8px below its bottom
                // edge, with a 2dp stroke in the brand colour.
                Modifier.drawWithContent {
                    drawContent()
                    drawLine(
                        color = todayStyle,
                        start = Offset(0f, size.height + 8f),
                        end = Offset(size.width, size.height + 8f),
                        strokeWidth = 2.dp.toPx()
                    )
                }
            } else {
                Modifier
            }
        )

        Text(
            text = day.date.dayOfMonth.toString(),
            modifier = dateTextModifier,
            color = when {
                // The selected colour wins over the disabled colour, so a selected day always
                // reads white on its filled circle.
                isSelected -> MFoodTheme.colors.lineWhite
                isDateDisabled -> MFoodTheme.colors.contentHint
                else -> MFoodTheme.colors.contentPrimary
            },
            style = MFoodTheme.typography.bodyLg
        )
    }
}


/**
 * Preview with a short start and end range and no availableDates, so days are enabled only by the
 * range check.
 */
@Preview(
    showBackground = false
)
@Composable
fun PreviewCoreModalBottomSheet() {
    MFoodTheme() {
        CalendarModalBottomSheet(
            isVisible = true,
            onCloseClick = {},
            onDismissRequest = {},
            startDate = "2026-02-11",
            endDate = "2026-02-13",
        )
    }
}
