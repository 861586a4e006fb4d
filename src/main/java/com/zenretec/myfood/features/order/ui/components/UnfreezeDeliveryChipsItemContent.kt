/*
 * Renders one lazy-list delivery chip for the item at index, which must be a DeliveryState.Freeze,
 * and passes its deliveryId to onRemoveClick.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
internal fun LazyItemScope.UnfreezeDeliveryChipsItemContent(
    items: List<Any?>,
    formatter: DateTimeFormatter,
    onRemoveClick: (Int) -> Unit,
    index: Int
) {
    // Unchecked cast: any other item type throws.
    val freeze = items[index] as DeliveryState.Freeze
    // Parsed as an ISO local date, so other formats throw.
    val date = LocalDate.parse(freeze.deliveryStartDate)
    // Remembered so the lambda is reused until the callback or item changes.
    val onRemove = remember(onRemoveClick, freeze) {
        {
            onRemoveClick(freeze.deliveryId)
        }
    }

    DeliveryChip(
        date = date,
        formatter = formatter,
        onRemove = onRemove
    )
}
