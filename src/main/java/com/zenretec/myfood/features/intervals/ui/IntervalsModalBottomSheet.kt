/*
 * Shows a bottom sheet for picking a delivery interval, with an optional second tab for express
 * intervals. The choice is kept as a local draft and reaches the caller only when the primary
 * button is pressed. The subtitle is worked out from the length of the first regular interval, and
 * only when there are no express intervals. The visible list follows the tab index. Two effects
 * keep the draft in step with the incoming selectedInterval and with the list of the active tab.
 */
package com.zenretec.myfood.features.intervals.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTab
import com.zenretec.myfood.resources.components.MFoodTabButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun IntervalsModalBottomSheet(
    visible: Boolean,
    dismiss: () -> Unit,
    intervals: List<String>,
    expressIntervals: List<String> = emptyList(),
    selectedInterval: String,
    onIntervalSelected: (String) -> Unit,
) {
    // Local draft of the choice. remember seeds it only on the first composition, so later values
    // of selectedInterval reach it only through the LaunchedEffect at the end.
    var selectedIntervalInner by remember { mutableStateOf(selectedInterval) }

    // Состояние для контроля активной вкладки (0 = 2 часа, 1 = 1 час)
    var selectedTab by remember { mutableIntStateOf(0) }

    // Используем derivedStateOf для вычисления subtitle
    val subtitleText by remember(intervals, expressIntervals) {
        derivedStateOf {
            // Example: "10:00 - 12:00" loses its spaces and becomes "10:00-12:00". Splitting at
            // "-" gives 600 and 720 minutes, a difference of 120, so durationHours is 2. If either
            // hour does not parse, or the split does not give exactly two parts, the subtitle is
            // null.
            when {
                expressIntervals.isEmpty() && intervals.isNotEmpty() -> {
                    val timeRange = intervals.firstOrNull()?.replace(" ", "") ?: ""
                    val timeParts = timeRange.split("-")
                    if (timeParts.size == 2) {
                        val startTime = timeParts[0]
                        val endTime = timeParts[1]
                        val startHour = startTime.substringBefore(":").toIntOrNull()
                        val startMinute = startTime.substringAfter(":").toIntOrNull() ?: 0
                        val endHour = endTime.substringBefore(":").toIntOrNull()
                        val endMinute = endTime.substringAfter(":").toIntOrNull() ?: 0

                        if (startHour != null && endHour != null) {
                            val durationMinutes = (endHour * 60 + endMinute) - (startHour * 60 + startMinute)
                            // Integer division drops leftover minutes, so a 90-minute interval
                            // counts as 1 hour.
                            val durationHours = durationMinutes / 60
                            // Which resource is chosen depends on whether the list has exactly one
                            // entry. A three-hour duration gets a subtitle only for a single
                            // entry, and any other duration gets none.
                            when (durationHours) {
                                2 -> if (intervals.size == 1)
                                    R.string.intervals_subtitle_two_hour_intervals
                                else R.string.intervals_subtitle_two_hour_interval
                                1 -> if (intervals.size == 1)
                                    R.string.intervals_subtitle_one_hour_intervals
                                else R.string.intervals_subtitle_one_hour_interval
                                3 -> if (intervals.size == 1)
                                    R.string.intervals_subtitle_three_hour_interval
                                else null
                                else -> null
                            }
                        } else null
                    } else null
                }
                else -> null
            }
        }
    }

    // Вычисляем текущий список интервалов
    val currentIntervals by remember(selectedTab, intervals, expressIntervals) {
        derivedStateOf {
            // Tab 1 falls back to the regular list when the express list is empty, so a stale tab
            // index never shows an empty list.
            if (selectedTab == 0 || expressIntervals.isEmpty()) {
                intervals
            } else {
                expressIntervals
            }
        }
    }

    // The button label appends the draft interval. On click, dismiss runs before
    // onIntervalSelected receives the draft. The payment notice is shown only while tab 1 is
    // active.
    MFoodBottomSheet(
        visible = visible,
        title = stringResource(R.string.delivery_interval),
        subtitle = subtitleText?.let { stringResource(it) },
        primaryButtonText = stringResource(R.string.select) + " " + selectedIntervalInner,
        onPrimaryButtonClick = {
            dismiss()
            onIntervalSelected(selectedIntervalInner)
        },
        buttonNotificationText = if (selectedTab == 1) stringResource(R.string.pay_for_delivery) else null,
        onDismissRequest = dismiss,
        fillMaxHeight = true,
        buttonsAtBottom = true
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tabs appear only when express intervals exist. The first tab is labelled for 2 hours
            // and the second for 1 hour, and the second carries a fixed surcharge badge.
            if(expressIntervals.isNotEmpty()) {
                MFoodTab(
                    tabs = listOf(
                        MFoodTabButton(
                            label = pluralStringResource(R.plurals.hours, 2, 2),
                            onClick = { selectedTab = 0 },
                            selected = selectedTab == 0
                        ),
                        MFoodTabButton(
                            label = pluralStringResource(R.plurals.hours, 1, 1),
                            onClick = { selectedTab = 1 },
                            badge = "+100 ₽",
                            selected = selectedTab == 1
                        )
                    ),
                    color = MFoodTheme.colors.bgSecondary
                )
            }


            LazyColumn(
                modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp)
            ) {
                // A tap on a row changes only the draft. The caller is not told until the primary
                // button is pressed.
                items(currentIntervals) { interval ->
                    val isSelected = interval == selectedIntervalInner
                    IntervalRadioItem(
                        selected = isSelected,
                        interval = interval,
                        onClick = { selectedIntervalInner = interval }
                    )
                }
            }
        }
    }

    // Синхронизация с выбранным снаружи интервалом
    LaunchedEffect(selectedInterval) {
        // An empty incoming value is ignored, so the draft keeps whatever it held before.
        if (selectedInterval.isNotEmpty()) {
            selectedIntervalInner = selectedInterval
        }
    }

    // Обновляем выбор при переключении вкладок
    LaunchedEffect(selectedTab) {
        // This uses the same rule as currentIntervals, so the check below sees the list that is
        // actually shown.
        val newIntervals = if (selectedTab == 0 || expressIntervals.isEmpty()) {
            intervals
        } else {
            expressIntervals
        }

        // If the draft is not in the new list, the first item of that list is picked; an empty
        // list leaves the draft as it was. This effect also runs on first composition with tab 0,
        // so an initial selection missing from intervals is replaced by the first regular
        // interval.
        if (selectedIntervalInner !in newIntervals && newIntervals.isNotEmpty()) {
            selectedIntervalInner = newIntervals.first()
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewIntervalsModalBottomSheet() {
    MFoodTheme {
        // A single two-hour interval with no express list renders the sheet without tabs and with
        // a subtitle.
        IntervalsModalBottomSheet(
            visible = true,
            dismiss = {},
            intervals = listOf(
                "10:00 - 12:00",
            ),
            selectedInterval = "10:00 - 12:00",
            onIntervalSelected = {}
        )
    }
}
