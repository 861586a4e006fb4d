/*
 * Holds the available, total and used freeze-day counts, each defaulting to zero when omitted.
 */
package com.zenretec.myfood.features.order.ui.components

data class FreezeDetailsState(
    val availableFreezeDays: Int = 0,
    val totalFreezeDays: Int = 0,
    val usedFreezeDays: Int = 0,
)
