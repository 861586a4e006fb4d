/*
 * Wraps IntervalsModalBottomSheet for checkout and turns null interval lists into empty ones. It
 * also remembers the last picked interval. A pick stores that interval, closes the sheet, then
 * hands the interval to onSelect.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zenretec.myfood.features.intervals.ui.IntervalsModalBottomSheet

@Composable
internal fun IntervalSelector(
    isVisible: Boolean,
    dismiss: () -> Unit,
    onSelect: ((String) -> Unit)? = null,
    intervals: List<String>? = null,
    unavailableIntervals: List<String>? = null,
    initialInterval: String? = null,
) {
    val selectedInterval = remember { mutableStateOf<String?>(initialInterval) }
    val preparedIntervals = intervals ?: emptyList()
    val preparedUnavailableIntervals = unavailableIntervals ?: emptyList()
    // A non-null initialInterval always wins over the remembered pick, so a local pick only shows
    // when initialInterval is null; with both null, "" is shown.
    val currentInterval = initialInterval ?: selectedInterval.value ?: ""
    IntervalsModalBottomSheet(
        visible = isVisible,
        dismiss = dismiss,
        intervals = preparedIntervals,
        expressIntervals = preparedUnavailableIntervals,
        selectedInterval = currentInterval,
        onIntervalSelected = remember(dismiss, onSelect) {
            { interval ->
                selectedInterval.value = interval
                dismiss()
                onSelect?.invoke(interval)
            }
        },
    )
}
