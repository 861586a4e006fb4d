/*
 * Supplies sample content for previewing the interval bottom sheet, shown open with eight two-hour
 * slots, one express slot and handlers that do nothing.
 */
package com.zenretec.myfood.features.intervals.ui

import androidx.compose.runtime.Composable

internal val intervalsModalBottomSheetPreviewContent: @Composable () -> Unit = @Composable {
    IntervalsModalBottomSheet(
        visible = true,
        dismiss = {},
        intervals = listOf(
            "05:00-07:00",
            "06:00-08:00",
            "07:00-09:00",
            "08:00-10:00",
            "09:00-11:00",
            "10:00-12:00",
            "11:00-13:00",
            "12:00-14:00"
        ),
        expressIntervals = listOf(
            "05:00-6:00"
        ),
        selectedInterval = "05:00 - 07:00",
        onIntervalSelected = { }
    )
}
