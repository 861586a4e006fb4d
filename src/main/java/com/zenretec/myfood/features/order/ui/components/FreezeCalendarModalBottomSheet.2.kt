/*
 * Shows a full-height modal bottom sheet with a month calendar where the user picks planned
 * deliveries to freeze and existing freezes to lift, then passes both id lists to onSave. The
 * public composable only wraps FreezeCalendarContent. That function splits DeliveriesState.current
 * into shows and freezes and holds the user's picks in two snapshot state lists. It rebuilds the
 * day info map, the phantom days and the freeze-day counters from those lists on every
 * recomposition. DayCell gets the lists themselves, and the footer gets callbacks that remove ids.
 * Closing and a successful save both animate the sheet shut before onDismiss runs.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.core.daysOfWeek
import com.zenretec.myfood.features.order.ui.details.DeliveriesState
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import kotlinx.coroutines.launch

private const val DAYS_PER_ROW = 7

private val CELL_BACKGROUND = Color(0xFFF5F5F5)

private val CELL_BACKGROUND_TODAY = Color(0xFFF2FCF2)

/**
 * Per-day flags for a calendar cell: whether a show is planned, whether the day is a phantom
 * delivery, whether freezing or unfreezing is allowed, and whether it was already delivered.
 */
private data class DayInfo(
    val hasPlannedShow: Boolean,
    val isPhantom: Boolean,
    val canFreezeThisDay: Boolean,
    val canUnfreezeThisDay: Boolean,
    val isDelivered: Boolean,

)

private data class SelectionStats(
    val selectedCount: Int,
    val shows: List<DeliveryState.Show>,
)

/**
 * Pair of counters for freeze days already spent and days still available.
 */
private data class FreezeInfo(
    val usedDays: Int,
    val remainingDays: Int,
)

/**
 * Returns only the shows whose id is among the selected ids, in their original order, together
 * with how many there are; no error checking happens here.
 */
private fun calculateSelectionAndErrors(
    shows: List<DeliveryState.Show>,
    selectedShowIds: List<Int>,
): SelectionStats {
    val selectedShows = shows.filter { selectedShowIds.contains(it.id) }
    return SelectionStats(
        selectedCount = selectedShows.size,
        shows = selectedShows,

    )
}

/**
 * Decides whether a date may be frozen: past dates never, today only if not yet delivered and the
 * hour is early enough, any later date always.
 */
private fun canFreezeThisDay(
    date: LocalDate,
    today: LocalDate,
    deliveryTimeNumber: Int,
    isDelivered: Boolean,
    currentHour: Int,
): Boolean {
    // В прошлом нельзя
    if (date.isBefore(today)) return false

    // Сегодня
    if (date == today) {
        // Если уже доставлено — нельзя
        if (isDelivered) return false

        // После последнего приёма пищи сегодня нельзя
        val lastMealHour = 10 + deliveryTimeNumber * 3

        // The cutoff grows by three hours per delivery time slot, so with deliveryTimeNumber 2 it
        // is 16: at 16:59 the hour is 16 and freezing is allowed, at 17:00 it is not.
        return currentHour <= lastMealHour
    }

    // Завтра и далее — всегда можно
    return true
}

/**
 * Unlike canFreezeThisDay, the delivered check comes first here, so a delivered day can't be
 * unfrozen even when it lies in the future.
 */
private fun canUnfreezeThisDay(
    date: LocalDate,
    today: LocalDate,
    deliveryTimeNumber: Int,
    isDelivered: Boolean,
    currentHour: Int,
): Boolean {
    // Если уже доставлено — нельзя убрать заморозку в любом случае
    if (isDelivered) return false

    // Если день в прошлом — нельзя убрать заморозку
    if (date.isBefore(today)) return false

    // Сегодняшний день
    if (date == today) {
        // После последнего приёма пищи нельзя убрать заморозку с ближайшего дня
        val lastMealHour = 10 + deliveryTimeNumber * 3

        // Uses the same cutoff as freezing, 10 plus three hours per slot, compared against the
        // current hour only.
        return currentHour <= lastMealHour
    }

    // Завтра и далее — можно убрать заморозку
    return true
}

/**
 * Starts from the server's used count, adds one day per selected show and takes away one day per
 * existing freeze marked for removal.
 */
private fun calculateUsedFreezeDays(
    shows: List<DeliveryState.Show>,
    freezes: List<DeliveryState.Freeze>,
    selectedShowIds: List<Int>,
    removedFreezeIds: List<Int>,
    initialUsedDays: Int,

): Int {
    // Ids in removedFreezeIds that match no current freeze are not counted, so stale ids can't
    // lower the total.
    val validFreezes = freezes.count { it.deliveryId !in removedFreezeIds }
    val validSelections = shows.count { it.id in selectedShowIds }

    // Example: initial 5, two shows selected and one of three freezes removed gives 5 + 2 - (3 -
    // 2) = 6.
    return initialUsedDays + validSelections - (freezes.size - validFreezes)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FreezeCalendarContent(
    state: DeliveriesState,
    freezeDetailsState: FreezeDetailsState,
    onDismiss: () -> Unit,
    onSave: (List<Int>, List<Int>) -> Unit,
    sheetState: SheetState,

) {
    // Scope for the sheet hide animation and for scrolling the calendar from the month header.
    val scope = rememberCoroutineScope()

    // 📦 Состояние

    var isSaveError by remember { mutableStateOf(false) }

    // 📦 Данные
    val showedModels = state.current.filterIsInstance<DeliveryState.Show>()
    // Freezes are kept apart from shows because the save filters removals against their ids and
    // the counters use both lists.
    val frozenModels = state.current.filterIsInstance<DeliveryState.Freeze>()

    // 📦 Состояние
    val freezeIds = remember(frozenModels) {
        // Keyed on frozenModels, so a new freeze list from the state rebuilds this set of known
        // freeze ids.
        mutableStateListOf<Int>().apply { addAll(frozenModels.map { it.deliveryId }) }
    }
    // These two lists stay for the whole life of the sheet, and reading them below makes every
    // change recompose this function.
    val selectedShowIds = remember { mutableStateListOf<Int>() }
    val removedFreezeIds = remember { mutableStateListOf<Int>() }

    // 📊 Метрики: самая поздняя доставка
    val recentDay = showedModels.maxByOrNull { LocalDate.parse(it.date) }
    // With no shows the calendar falls back to today, and numberDays becomes 0.
    val recentDayModel: LocalDate = recentDay?.let { LocalDate.parse(it.date) } ?: LocalDate.now()
    val numberDays = recentDay?.number ?: 0

    // 📆 Фантомные дни для выбранных доставок
    val selectedShows = showedModels.filter { selectedShowIds.contains(it.id) }
    // Phantom days follow the latest show's number, so they extend the plan past the last real
    // delivery.
    val phantomDays = rememberPhantomDeliveries(selectedShows, recentDayModel, numberDays)

    // The toList copies read the state lists, so the map is rebuilt after each pick or removal.
    val dayInfoMap = rememberDayInfoMap(
        showedModels,
        frozenModels,
        selectedShowIds.toList(),
        removedFreezeIds.toList(),
        phantomDays
    )

    // 📅 Календарь
    val sectionCalendar = remember { YearMonth.now() }

    // Календарь заканчивается через месяц после последнего фантомного дня или последней доставки
    val endMonth = remember(phantomDays) {
        // Example: last phantom day in March and latest show in February gives an end month of
        // April.
        val last = phantomDays.lastOrNull()?.date
        YearMonth.from(if (last != null && last.isAfter(recentDayModel)) last else recentDayModel).plusMonths(1)
    }

    // The calendar can scroll back one month before the current one.
    val startMonth = remember { sectionCalendar.minusMonths(1) }
    val weekDays = remember { daysOfWeek(firstDayOfWeek = DayOfWeek.MONDAY) }

    val calendarState = rememberCalendarState(
        startMonth = startMonth,
        endMonth = endMonth,
        firstVisibleMonth = sectionCalendar,
        firstDayOfWeek = weekDays.first()
    )

    // ❄️ Состояние заморозки
    val usedFreezeDays = calculateUsedFreezeDays(
        showedModels,
        frozenModels,
        selectedShowIds.toList(),
        removedFreezeIds.toList(),
        freezeDetailsState.usedFreezeDays
    )
    // Can go negative if the selections exceed the total, and the value is passed straight to each
    // cell.
    val remainingDays = freezeDetailsState.totalFreezeDays - usedFreezeDays

    Column(
        modifier = Modifier
            .background(
                color = MFoodTheme.colors.bgBase,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The hide animation finishes before onDismiss runs; invokeOnCompletion also fires if the
        // animation is cancelled, so the sheet is always dismissed.
        FreezeCalendarHeader(
            onClose = {
                scope
                    .launch { sheetState.hide() }
                    .invokeOnCompletion { onDismiss() }
            }
        )

        // The banner stays until a save succeeds, and a DayCell onError can also raise it.
        if (isSaveError) {
            FreezeCalendarError()
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
                // Each cell gets its info from dayInfoMap, or null when the date has no entry.
                HorizontalCalendar(
                    state = calendarState,

                    dayContent = { day ->
                        DayCell(
                            day = day,
                            info = dayInfoMap[day.date],
                            remainingDays = remainingDays,
                            freezeIds = freezeIds,
                            shows = showedModels,
                            freezes = frozenModels,
                            freezeDetailsState = freezeDetailsState,
                            selectedShowIds = selectedShowIds,
                            removedFreezeIds = removedFreezeIds,
                            onError = { isSaveError = true },
                        )
                    },
                    monthHeader = { month ->
                        MonthHeader(
                            month = month,
                            daysOfWeek = weekDays,
                            onMonthChange = { yearMonth ->
                                scope.launch { calendarState.animateScrollToMonth(yearMonth) }
                            },
                        )
                    },
                    monthBody = { _, content ->
                        content()
                    },
                )

        }

        // The two remove callbacks let the footer drop a single selected show or a single pending
        // unfreeze.
        FreezeCalendarFooter(
            selectedShowIds,
            removedFreezeIds,
            showedModels,
            frozenModels,
            freezeDetailsState,
            { id: Int -> selectedShowIds.remove(id) },
            { id: Int -> removedFreezeIds.remove(id) },
            {
                // Only exceptions thrown synchronously by onSave are caught; work the caller
                // starts later can't set the error flag.
                runCatching {
                    // Removal ids are narrowed to freezes still present, so ids left over from an
                    // older freeze list are not sent.
                    onSave(selectedShowIds.toList(), removedFreezeIds.filter { it in freezeIds })
                }.onSuccess {
                    isSaveError = false
                    // On success the sheet closes the same way as the close button.
                    scope
                        .launch { sheetState.hide() }
                        .invokeOnCompletion { onDismiss() }
                }.onFailure {
                    isSaveError = true
                }
            },
        )

    }
}




@Composable
private fun FreezeCalendarError() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 0.dp, horizontal = 20.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MFoodTheme.colors.bgDynamic)
            .padding(vertical = 12.dp, horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = UiText.errorSaveFreeze().asString(),
            style = MFoodTheme.typography.bodyLMedium,
            color = MFoodTheme.colors.txtTn
        )
        Spacer(modifier = Modifier.size(12.dp))
        Icon(
            imageVector = VectorIcons.info,
            contentDescription = "error",
            modifier = Modifier.size(20.dp),
            tint = MFoodTheme.colors.txtTn
        )
    }
}


/**
 * Remembered against its three inputs, so the dates and the hour check are only recomputed when
 * one of them changes.
 */
@Composable
private fun rememberPhantomDeliveries(
    showedModels: List<DeliveryState.Show>,
    recentDayModel: LocalDate,
    numberDays: Int,
): List<PhantomDelivery> {

    return remember(
        showedModels,
        recentDayModel,
        numberDays,
    ) {

        // Phantom dates count from a base three days after the current date.
        val today = LocalDate.now().plusDays(3)

        // ✅ Текущее время в момент расчёта
        val currentHour = LocalTime.now().hour

        // 📆 Фантомные дни (только будущие 30 шт)
        (1..30)
            .mapIndexedNotNull { index, _ ->
                val date = today.plusDays(numberDays.toLong() + index)
                // Example: numberDays 5 gives dates from base+5 to base+34 with day numbers 6 to
                // 35, all after base+1, so all 30 are kept.
                val dayNumber = numberDays + index + 1

                // Only a date equal to the base can be dropped here, which happens when numberDays
                // is 0 and index is 0.
                when {
                    // Завтра и далее — всегда можно замораживать
                    date.isAfter(today.plusDays(1)) -> PhantomDelivery(date, dayNumber)

                    // Завтрашний день — можно
                    date == today.plusDays(1) -> PhantomDelivery(date, dayNumber)

                    // Сегодняшний день
                    date == today -> {
                        // сегодня — в зависимости от часа последнего приёма пищи
                        val lastMealHour = 11 + numberDays * 4
                        // With numberDays 0 the cutoff is 11, so that first phantom day appears
                        // only until 11:59.
                        if (currentHour <= lastMealHour) {
                            PhantomDelivery(date, dayNumber)
                        } else null
                    }

                    // Все прошлые дни — нельзя
                    else -> null
                }
            }

    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FreezeCalendarModalBottomSheet(
    state: DeliveriesState,
    freezeDetailsState: FreezeDetailsState,
    onDismiss: () -> Unit,
    onSave: (freezeIds: List<Int>, unfreezeIds: List<Int>) -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
) {

    // Zero insets let the sheet content draw edge to edge, and remember keeps the same lambda
    // across recompositions.
    val contentWindowInsets = remember { { WindowInsets(0, 0, 0, 0) } }

    // There is no drag handle, so the sheet closes through the header button, a save, or
    // onDismissRequest from the sheet itself.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        contentWindowInsets = contentWindowInsets,
        modifier = Modifier.fillMaxSize()
            .widthIn(min = MFoodTheme.dimens.width600)
            .padding(top = MFoodTheme.dimens.width250),
        containerColor = MFoodTheme.colors.bgBase,
        dragHandle = null,
        scrimColor = MFoodTheme.colors.black
    ) {
        FreezeCalendarContent(
            state = state,
            freezeDetailsState = freezeDetailsState,
            onDismiss = onDismiss,
            onSave = onSave,
            sheetState = sheetState,
        )
    }
}
