package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

@Composable
private fun DaysOfWeekRow(days: List<DayOfWeek>) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The fixed 336dp width is centered by the outer Box. With seven days each cell gets 48dp.
        Row(
            modifier = Modifier
                .width(336.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            days.forEach { day ->
                // Each weekday takes an equal share of the row.
                Box(
                    modifier = Modifier.weight(1f).height(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Short Russian weekday name with its first letter capitalized.
                    val rawName = day.getDisplayName(TextStyle.SHORT, Locale("ru", "RU"))
                    // The guard keeps substring(0, 1) from throwing on an empty name.
                    val upperName = if (rawName.isNotEmpty()) {
                        // Locale.ROOT keeps the casing independent of the device locale, so "пн"
                        // becomes "Пн".
                        rawName.substring(0, 1).uppercase(Locale.ROOT) + rawName.substring(1)
                    } else rawName
                    val isWeekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                    Text(
                        text = upperName,
                        color = if (isWeekend) MFoodTheme.colors.contentBrand else MFoodTheme.colors.contentSecondary,
                        style = MFoodTheme.typography.bodyMd
                    )
                }
            }
        }
    }
}

// ====================== FREEZE CHIPS ======================

@Composable
private fun FreezeDeliveryChips(
    ids: List<Int>,
    shows: List<DeliveryState.Show>,
    onChipClick: (Int) -> Unit
) {
    // Only shows whose id is in ids are kept, and repeated ids do not repeat a chip. The order is
    // by calendar date, not by list order. LocalDate.parse expects ISO yyyy-MM-dd and throws on
    // any other format.
    val freezeShows = shows.filter { it.id in ids }.sortedBy { LocalDate.parse(it.date) }
    // The day has no leading zero, so the 5th prints as "5", followed by the short Russian month.
    val formatter = DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // LazyRow requires unique keys, so two shows sharing an id would crash here.
        items(freezeShows, key = { it.id }) { show ->
            val date = LocalDate.parse(show.date)
            val chipText = date.format(formatter)
            DeskSystemChip(
                text = chipText,
                variant = ChipVariant.Input,
                size = ChipSize.Small,
                selected = false,
                onClick = { onChipClick(show.id) }
            )
        }
    }
}
