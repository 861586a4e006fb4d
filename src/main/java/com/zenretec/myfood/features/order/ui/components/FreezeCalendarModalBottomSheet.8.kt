package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.kizitonwose.calendar.core.CalendarMonth
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodIconButton
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.util.Locale

// Month header: the localised month and year with previous and next buttons above the weekday row.
@Composable
fun MonthHeader(
    month: CalendarMonth,
    daysOfWeek: List<DayOfWeek>,
    onPreviousMonthClick: () -> Unit,
    onNextMonthClick: () -> Unit
) {
    // LLLL is the standalone month form, which in Russian gives the nominative name ("январь")
    // rather than the genitive ("января") that MMMM gives. The locale is fixed, so the device
    // language does not change the header.
    val headerFormatter = DateTimeFormatter.ofPattern("LLLL uuuu", Locale("ru", "RU"))
    // Russian month names come out lowercase, so only the first character is uppercased: January
    // 2025 gives "январь 2025", shown as "Январь 2025".
    val monthText = month.yearMonth.format(headerFormatter).replaceFirstChar { it.uppercase() }


    Column(
        modifier = Modifier.padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 4.dp,
                    bottom = 16.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight makes the title take all remaining width, which pushes the arrow buttons to
            // the end of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = monthText,
                style = MFoodTheme.typography.titleMd,
                color = MFoodTheme.colors.contentPrimary,
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {

                // The buttons only report clicks. Changing the shown month is left to the caller.
                MFoodIconButton(
                    modifier = Modifier,
                    onClick = onPreviousMonthClick,
                    icon = R.drawable.ic_chevrone_left,
                    contentDescription = "Previous Month",
                    tint = MFoodTheme.colors.contentPrimary,
                    size = 40.dp
                )

                MFoodIconButton(
                    modifier = Modifier,
                    onClick = onNextMonthClick,
                    icon = R.drawable.ic_chevrone_right,
                    contentDescription = "Next Month",
                    tint = MFoodTheme.colors.contentPrimary,
                    size = 40.dp
                )
            }
        }
        
        DaysOfWeekRow(daysOfWeek = daysOfWeek)
    }
}
