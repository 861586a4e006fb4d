/*
 * Turns an order's deliveries and freezes into a list of (tag, ARGB color) pairs, one per progress
 * segment. buildSegments merges both lists and orders them by date. buildFallbackSegments builds
 * the same pair shape from delivery counts alone. Colors come from ColorTokens converted with
 * toArgb.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.ui.graphics.toArgb
import com.zenretec.myfood.core.domain.order.model.OrderDeliveryDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezeDomain
import com.zenretec.myfood.resources.themes.tokens.ColorTokens
import java.time.LocalDate
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList

internal object OrderDeliveryProgressSegmentsMapper {
    /**
     * Each delivery gives one segment and each freeze one FROZEN segment, so the result has
     * deliveries.size + freezes.size entries; today defaults to the system date.
     */
    fun buildSegments(
        deliveries: List<OrderDeliveryDomain>,
        freezes: List<OrderFreezeDomain>,
        today: LocalDate = LocalDate.now()
    ): PersistentList<Pair<String, Int>> {
        val brandArgb = ColorTokens.bgBrand.toArgb()
        val informativeArgb = ColorTokens.bgSystemInfo.toArgb()
        val futureArgb = ColorTokens.elemPrimaryDisabled.toArgb()

        val deliveryStates = deliveries.map { delivery ->
            val isCompletedByDate = isCompletedDeliveryDate(delivery.date, today)
            // A delivery counts as completed if it is flagged or dated strictly before today, so
            // one dated today stays UPCOMING unless it is flagged.
            val completed = delivery.isCompleted || isCompletedByDate
            val tag = if (completed) OrderDeliveryProgressTags.COMPLETED else OrderDeliveryProgressTags.UPCOMING
            val color = if (completed) brandArgb else futureArgb
            SegmentWithDate(date = delivery.date, tag = tag, colorArgb = color)
        }

        val freezeStates = freezes.map { freeze ->
            SegmentWithDate(
                date = freeze.date,
                tag = OrderDeliveryProgressTags.FROZEN,
                colorArgb = informativeArgb
            )
        }

        // sortedBy is stable, so on equal dates deliveries stay ahead of freezes; unparseable
        // dates sort as LocalDate.MAX and come last.
        return (deliveryStates + freezeStates)
            .sortedBy { runCatching { LocalDate.parse(it.date) }.getOrDefault(LocalDate.MAX) }
            .map { it.tag to it.colorArgb }
            .toPersistentList()
    }

    fun buildFallbackSegments(deliveriesTotal: Int, deliveriesLeft: Int): PersistentList<Pair<String, Int>> {
        val brandArgb = ColorTokens.bgBrand.toArgb()
        val futureArgb = ColorTokens.elemPrimaryDisabled.toArgb()
        // Example: a total of 5 with 2 left gives 3 completed, so three COMPLETED then two
        // UPCOMING; more left than total clamps to 0 completed.
        val completedCount = (deliveriesTotal - deliveriesLeft).coerceIn(0, deliveriesTotal)

        return (0 until deliveriesTotal).map { index ->
            if (index < completedCount) {
                OrderDeliveryProgressTags.COMPLETED to brandArgb
            } else {
                OrderDeliveryProgressTags.UPCOMING to futureArgb
            }
        }.toPersistentList()
    }

    // An unparseable date counts as not yet completed.
    private fun isCompletedDeliveryDate(date: String, today: LocalDate): Boolean {
        return try {
            LocalDate.parse(date).isBefore(today)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Keeps the raw date only for sorting; it is dropped when mapping to pairs.
     */
    private data class SegmentWithDate(
        val date: String,
        val tag: String,
        val colorArgb: Int
    )
}
