/*
 * Captures every argument of calendarModalBottomSheetContent once, so the same call can be
 * replayed later by anything that supplies a Composer and an Int.
 */
package com.zenretec.myfood.features.calendar.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import java.time.LocalDate

/**
 * Implements Function2<Composer, Int, Unit>, so an instance can be passed wherever such a
 * two-argument lambda is expected.
 */
class CalendarModalBottomSheetRestartLambda(
    private val modifier: Modifier,
    private val flag: Boolean,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val content: (@Composable () -> Unit)?,
    private val date: LocalDate,
    private val text1: String,
    private val text2: String,
    private val items: List<LocalDate>,
    private val onSelect: (LocalDate) -> Unit,
    private val label: String,
    private val changed: Int,
    private val changed1: Int,
    private val defaultMask: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, key: Int) {
        // Arguments go in their stored order, with the call-time composer and key appended last;
        // changed, changed1 and defaultMask are forwarded unaltered on every replay.
        calendarModalBottomSheetContent(
            modifier,
            flag,
            onFirst,
            onSecond,
            content,
            date,
            text1,
            text2,
            items,
            onSelect,
            label,
            changed,
            changed1,
            defaultMask,
            composer,
            key
        )
    }
}
