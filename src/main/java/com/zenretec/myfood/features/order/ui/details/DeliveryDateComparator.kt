/*
 * Orders delivery states chronologically, using date for Show items and deliveryStartDate for
 * Freeze items, so both kinds interleave.
 */
package com.zenretec.myfood.features.order.ui.details

import java.time.LocalDate

class DeliveryDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Both strings must be ISO-8601 dates or LocalDate.parse throws, and non-DeliveryState
        // elements fail the cast.
        val dateA = when (val item = a as DeliveryState) {
            is DeliveryState.Show -> LocalDate.parse(item.date)
            is DeliveryState.Freeze -> LocalDate.parse(item.deliveryStartDate)
        }
        val dateB = when (val item = b as DeliveryState) {
            is DeliveryState.Show -> LocalDate.parse(item.date)
            is DeliveryState.Freeze -> LocalDate.parse(item.deliveryStartDate)
        }
        return compareValues(dateA, dateB)
    }
}
