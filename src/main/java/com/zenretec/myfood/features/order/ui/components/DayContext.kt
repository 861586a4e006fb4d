package com.zenretec.myfood.features.order.ui.components

/**
 * Положение дня в неделе и месяце
 */
internal data class DayContext(
    val isMonday: Boolean,
    val isSunday: Boolean,
    val isLastDayOfMonth: Boolean,
    val isFirstDayOfMonth: Boolean
)
