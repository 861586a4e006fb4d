/*
 * Renders one lazy-list delivery chip for the item at index, which must be a DeliveryState.Show,
 * and passes its id to onRemoveClick.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
internal fun LazyItemScope.FreezeDeliveryChipsItemContent(
    items: List<Any?>,
    formatter: DateTimeFormatter,
    onRemoveClick: (Int) -> Unit,
    index: Int
) {
    // Unchecked cast: any other item type throws.
    val show = items[index] as DeliveryState.Show
    val date = LocalDate.parse(show.date)
    // Remembered so the lambda is reused across recompositions until the callback or item changes.
    val onRemove = remember(onRemoveClick, show) {
        {
            onRemoveClick(show.id)
        }
    }

    DeliveryChip(
        date = date,
        formatter = formatter,
        onRemove = onRemove,
    )
}
