/*
 * Shows a bottom-sheet calendar that lets the user pick an earlier first-delivery date. The caller
 * gives a raw first-delivery date and, optionally, a list of dates that may be chosen. The content
 * composable turns these into bounds and, when a list is given, a set of allowed days. Each day
 * cell and the confirm button apply the same rule to that set or range. A tapped date is kept only
 * as local state until the button passes it to onDateSelected, and the close button or a sheet
 * dismissal ends through onDismissRequest.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Wraps the calendar content in the shared modal sheet, with a transparent container, an empty
 * drag handle and fully expanded opening.
 */
@Suppress("TooGenericExceptionCaught")
@Composable
fun StartEarlyCalendarModalBottomSheet(
    isVisible: Boolean,
    firstDeliveryDateRaw: String,
    availableDates: List<String>? = null,
    onDismissRequest: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
) {
    // The early return drops the whole composition below, so the sheet state and the selected date
    // are created afresh each time the sheet becomes visible again.
    if (!isVisible) return

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val config = LocalConfiguration.current
    CoreModalBottomSheet(
        modifier = Modifier.padding(top = (config.screenHeightDp * 0.1f).dp),
        onDismissRequest = onDismissRequest,
        state = sheetState,
        containerColor = Color.Transparent,
        scrimColor = MFoodTheme.colors.bgDisabledAlphaSecondary,
        dragHandle = { },
    ) {
        // The same sheet state is passed down so that the close button acts on this sheet.
        Box(modifier = Modifier.fillMaxSize()) {
            StartEarlyCalendarContent(
                state = sheetState,
                firstDeliveryDateRaw = firstDeliveryDateRaw,
                availableDates = availableDates,
                onDismissRequest = onDismissRequest,
                onDateSelected = onDateSelected,
            )
        }
    }
}

/**
 * Works out the date bounds, holds the tapped date, and lays out the header, the month pager and
 * the confirm button from top to bottom.
 */
@Suppress("LongMethod")
@Composable
private fun StartEarlyCalendarContent(
    state: SheetState,
    firstDeliveryDateRaw: String,
    availableDates: List<String>?,
    onDismissRequest: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Допустимый диапазон: от завтра до дня, предшествующего firstDeliveryDateRaw (или +1 неделя)
    val tomorrow = LocalDate.now().plusDays(1)
    val defaultLast = tomorrow.plusDays(7)
    // LocalDate.parse expects ISO yyyy-MM-dd. A blank or malformed raw value falls back to
    // tomorrow plus 7 days, so the last allowed day becomes tomorrow plus 6.
    val firstDelivery = runCatching { LocalDate.parse(firstDeliveryDateRaw) }.getOrElse { defaultLast }
    val dayBeforeFirstDelivery = firstDelivery.minusDays(1)
    // Если availableDates переданы — используем их как допустимые даты; границы = min/max списка
    val (minDate, maxDate, selectableDatesState) =
        remember(availableDates, firstDelivery, tomorrow) {
            // Unparseable entries are skipped one by one. The list counts as absent only if it is
            // null, empty, or has no parseable entry at all.
            val parsed =
                availableDates?.takeIf { it.isNotEmpty() }
                    ?.mapNotNull { dateStr -> runCatching { LocalDate.parse(dateStr) }.getOrNull() }
            if (parsed.isNullOrEmpty()) {
                // Range mode: every day from tomorrow through the day before first delivery is
                // enabled. A null set tells the day cells and the button to check the range.
                Triple(tomorrow, dayBeforeFirstDelivery, null)
            } else {
                // The bounds cover every parsed date, but only those before firstDelivery are
                // selectable. For example, with dates on days 3, 5 and 9 and first delivery on day
                // 8, the bounds are 3..9 and the set is {3, 5}, so day 9 is shown disabled.
                val min = parsed.min()
                val max = parsed.max()
                val selectable =
                    parsed
                        .filter { it.isBefore(firstDelivery) }
                        .toSet()
                Triple(min, max, selectable)
            }
        }
    // Keyed on the bounds, so the selection resets to the earliest allowed date whenever they
    // change.
    var selectedDate by remember(minDate, selectableDatesState) {
        // The earliest selectable date is picked first. If the set is empty because every listed
        // date is on or after first delivery, minDate is used instead. That date is not in the
        // set, so the button does nothing until another date is chosen.
        mutableStateOf(selectableDatesState?.minOrNull() ?: minDate)
    }
    val formattedDate =
        remember(selectedDate) {
            // MMMM gives the full month name in the format form used after a day number, unlike
            // the standalone LLLL form in the month header.
            selectedDate.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru", "RU")))
        }
    // Remembered once with no key, so paging always starts at the month in which the sheet opened.
    // Earlier months cannot be reached.
    val currentMonth = remember { YearMonth.now() }
    val startMonth = remember { currentMonth }
    // The last scrollable month is the one containing maxDate, or the current month if that is later.
    val endMonth = remember(maxDate) { maxOf(YearMonth.from(maxDate), currentMonth) }
    val daysOfWeek =
        remember {
            daysOfWeek(firstDayOfWeek = DayOfWeek.MONDAY)
        } // Available from the library
    // This is always MONDAY, because the list was built starting from it. The calendar grid and
    // the weekday header row therefore share the same column order.
    val firstDayOfWeek = daysOfWeek.first()
    val calendarState =
        rememberCalendarState(
            startMonth = startMonth,
            endMonth = endMonth,
            firstVisibleMonth = currentMonth,
            firstDayOfWeek = firstDayOfWeek,
        )

    Column(
        modifier =
            Modifier
                .background(
                    color = MFoodTheme.colors.lineWhite,
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                )
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp, top = 24.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = TITLE,
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.titleLg,
                )

                Text(
                    text = SUBTITLE,
                    modifier = Modifier.padding(top = 12.dp),
                    color = MFoodTheme.colors.bgDisabledInv,
                    style = MFoodTheme.typography.bodyLg,
                )
            }

            // Closing goes through a coroutine, so the sheet state is handled before
            // onDismissRequest runs. The tapped date is not reported.
            MFoodIconButton(
                onClick = {
                    scope.launch { hideSheetAndDismiss(state, onDismissRequest) }
                },
                icon = R.drawable.ic_close,
                contentDescription = "Close",
                backgroundColor = MFoodTheme.colors.bgBaseInv,
            )
        }

        Column(
            modifier =
                Modifier
                    .padding(vertical = 20.dp)
                    .weight(1f),
        ) {
            // Each day cell receives the bounds and the optional set, and decides for itself
            // whether it can be tapped.
            HorizontalCalendar(
                state = calendarState,
                // Calendar 2.5.0's paged fling needs foundation 1.6's SnapPositionInLayout (gone in 1.8).
                calendarScrollPaged = false,
                dayContent = { day ->
                    StartEarlyDay(
                        day = day,
                        isSelected = selectedDate == day.date,
                        minDate = minDate,
                        maxDate = maxDate,
                        selectableDates = selectableDatesState,
                        onDateClick = { clickedDay ->
                            selectedDate = clickedDay.date
                        },
                    )
                },
                monthHeader = { month ->
                    StartEarlyMonthHeader(
                        month = month,
                        daysOfWeek = daysOfWeek,
                        onPreviousMonth = {
                            scope.launch { scrollToPreviousMonth(calendarState) }
                        },
                        onNextMonth = {
                            scope.launch { scrollToNextMonth(calendarState) }
                        },
                    )
                },
            )
        }

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            MFoodButton(
                text = "$BUTTON_TEXT_PREFIX$formattedDate",
                onClick = {
                    val canSelect =
                        selectableDatesState?.contains(selectedDate)
                            ?: (!selectedDate.isBefore(minDate) && !selectedDate.isAfter(maxDate))
                    if (canSelect) onDateSelected(selectedDate)
                },
            )
        }
    }
}

/**
 * Draws the month title with previous and next buttons, then a row of weekday labels in the order
 * given by daysOfWeek.
 */
@Composable
private fun StartEarlyMonthHeader(
    month: CalendarMonth,
    daysOfWeek: List<DayOfWeek>,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
) {
    // LLLL is the standalone month name, which fits a header on its own, followed by the year.
    val rawTitle =
        month.yearMonth.format(
            DateTimeFormatter.ofPattern("LLLL uuuu", Locale("ru", "RU")),
        )
    val monthTitle =
        if (rawTitle.isNotEmpty()) {
            // Russian month names are lowercase, so only the first letter is capitalised. The
            // empty check guards first(), which would throw on an empty string.
            rawTitle.first().uppercase() + rawTitle.substring(1)
        } else {
            rawTitle
        }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = monthTitle,
            style = MFoodTheme.typography.labelLg,
        )

        // Fills the width left after the title and pushes both arrow buttons to the right edge.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            MFoodIconButton(
                onClick = onPreviousMonth,
                icon = R.drawable.ic_chevrone_left,
                contentDescription = "Previous Month",
                backgroundColor = MFoodTheme.colors.bgBaseInv,
                shape = RoundedCornerShape(0.dp),
                size = 48.dp,
            )

            MFoodIconButton(
                onClick = onNextMonth,
                icon = R.drawable.ic_chevrone_right,
                contentDescription = "Next Month",
                backgroundColor = MFoodTheme.colors.bgBaseInv,
                shape = RoundedCornerShape(0.dp),
                size = 48.dp,
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each label takes an equal weighted, square slot, so the seven labels share the row width
        // evenly.
        daysOfWeek.forEach { dayOfWeek ->
            Box(
                modifier = Modifier.weight(1f).aspectRatio(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Gives short Russian weekday names with the first letter capitalised.
                val dayName =
                    dayOfWeek.getDisplayName(
                        java.time.format.TextStyle.SHORT,
                        Locale("ru", "RU"),
                    )
                        .let { it.replaceFirstChar { c -> c.uppercase() } }

                val color =
                    if (dayOfWeek == DayOfWeek.SUNDAY || dayOfWeek == DayOfWeek.SATURDAY) {
                        MFoodTheme.colors.contentBrand
                    } else {
                        MFoodTheme.colors.contentSecondary
                    }

                Text(
                    text = dayName,
                    color = color,
                    style = MFoodTheme.typography.bodyMd,
                )
            }
        }
    }
}

/**
 * Draws one square day cell: a filled circle when selected, greyed text when not allowed, and an
 * underline under today's number.
 */
@Suppress("LongMethod")
@Composable
private fun StartEarlyDay(
    day: CalendarDay,
    isSelected: Boolean,
    minDate: LocalDate,
    maxDate: LocalDate,
    selectableDates: Set<LocalDate>?,
    onDateClick: (CalendarDay) -> Unit,
) {
    // Remembered without a key, so the check against today runs once per cell rather than on every
    // recomposition.
    val isToday = remember { day.date == LocalDate.now() }
    val highlightColor = MFoodTheme.colors.contentBrand

    // If a set of allowed dates exists, only membership counts and the range is ignored. Without a
    // set, both ends of the range are inclusive.
    val isEnabled =
        day.date.let { date ->
            selectableDates?.contains(date) ?: (!date.isBefore(minDate) && !date.isAfter(maxDate))
        }

    Box(
        modifier =
            Modifier
                .aspectRatio(1f)
                .then(
                    if (isSelected) {
                        // RoundedCornerShape(100) means 100 percent corners, which turns the
                        // square cell into a circle.
                        Modifier.background(
                            color = MFoodTheme.colors.contentBrand,
                            shape = RoundedCornerShape(100),
                        )
                    } else {
                        Modifier
                    },
                )
                .clip(RoundedCornerShape(100))
                .clickable(enabled = isEnabled) {
                    onDateClick(day)
                },
        contentAlignment = Alignment.Center,
    ) {
        val textColor =
            when {
                // Selection is checked first, so a selected date shows white text even if it is
                // not allowed.
                isSelected -> MFoodTheme.colors.lineWhite
                !isEnabled -> MFoodTheme.colors.contentHint
                else -> MFoodTheme.colors.contentPrimary
            }
        Text(
            text = day.date.dayOfMonth.toString(),
            modifier =
                Modifier.then(
                    if (isToday) {
                        // Underline for today's date
                        Modifier.drawWithContent {
                            // The text is drawn first so that the line is painted on top of it.
                            drawContent()
                            val strokeWidth = 2.dp.toPx()
                            // The offset of 8 is in raw pixels, not dp. It places the line just
                            // below the text's bounds, outside the area the text measures.
                            drawLine(
                                color = highlightColor,
                                start = Offset(x = 0f, y = size.height + 8),
                                end = Offset(x = size.width, y = size.height + 8),
                                strokeWidth = strokeWidth,
                            )
                        }
                    } else {
                        Modifier
                    },
                ),
            color = textColor,
            style = MFoodTheme.typography.bodyLg,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun StartEarlyCalendarPreview() {
    MFoodTheme {
    }
}

/**
 * The three strings below are the sheet title, the subtitle, and the prefix put before the
 * formatted date on the button.
 */
@Suppress("SpellCheckingInspection")
private const val TITLE = "Выбор даты доставки"

@Suppress("SpellCheckingInspection")
private const val SUBTITLE = "Можно начать питаться раньше, необходимо выбрать желаемую дату первой доставки"

@Suppress("SpellCheckingInspection")
private const val BUTTON_TEXT_PREFIX = "Выбрать "
