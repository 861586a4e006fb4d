package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
private fun UnfreezeDeliveryChips(
    deliveryIds: List<Int>,
    freezes: List<DeliveryState.Freeze>,
    onChipClick: (deliveryId: Int) -> Unit,
) {
    // Only freezes whose delivery is in deliveryIds are shown, earliest start date first.
    // deliveryStartDate must be an ISO date such as "2024-03-05", or parse throws.
    val filteredFreezes = freezes
        .filter { it.deliveryId in deliveryIds }
        .sortedBy { LocalDate.parse(it.deliveryStartDate) }

    // Gives the day with no leading zero and a Russian short month name, whatever the device
    // locale is.
    val dateFormatter = DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys must be unique in a LazyRow, so two freezes with the same deliveryId would throw
        // here.
        items(filteredFreezes, key = { it.deliveryId }) { freeze ->
            DeliveryChip(
                date = LocalDate.parse(freeze.deliveryStartDate),
                formatter = dateFormatter,
                onClick = { onChipClick(freeze.deliveryId) }
            )
        }
    }
}

@Composable
private fun DeliveryChip(
    date: LocalDate,
    formatter: DateTimeFormatter,
    onClick: () -> Unit,
) {
    // Padding comes before clickable, so only the area inside the 8dp/4dp padding responds to
    // taps. The background still covers the padding.
    Box(
        modifier = Modifier
            .background(
                color = MFoodTheme.colors.bgSecondary,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable { onClick() }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = date.format(formatter),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd
            )

            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "Remove",
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(16.dp),
                tint = MFoodTheme.colors.contentPrimary
            )
        }
    }
}

/**
 * Returns null for any other day state, so those days get no delivery styling.
 */
private fun extractDeliveryData(state: FreezeDayState): DeliveryData? {
    return when (state) {
        is FreezeDayState.DefaultDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false
        )

        is FreezeDayState.SelectedDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = true,
            isNew = false
        )

        is FreezeDayState.NewDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = true
        )

        is FreezeDayState.FrozenDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false,
            isFrozen = true,
            canUnfreeze = state.canUnfreeze
        )

        is FreezeDayState.UnfreezingDelivery -> DeliveryData(
            number = state.number,
            position = state.position,
            isSelected = false,
            isNew = false,
            isFrozen = false,
            isUnfreezing = true
        )

        else -> null
    }
}

/**
 * Checks run in order and the first true flag wins. Selected and frozen share one colour, and
 * unfreezing looks the same as the default.
 */
private fun resolveBackgroundColor(data: DeliveryData): Color {
    return when {
        data.isSelected -> Color(0xFFC9E3FB)
        data.isFrozen -> Color(0xFFC9E3FB)
        data.isUnfreezing -> Color(0xFFFEE1DB)
        data.isNew -> Color(0xFFFFF3F1)

        // Дефолтное состояние
        else -> Color(0xFFFEE1DB)
    }
}

/**
 * Edge padding goes only on the outer sides of a run, so neighbouring days join into one
 * continuous background.
 */
private fun resolveBackgroundPadding(position: DeliveryPosition): BackgroundPadding {
    val edgePadding = FreezeDayDimens.paddingHorizontalEdge

    // There is no else branch, so a new DeliveryPosition value must get its own case here.
    return when (position) {
        DeliveryPosition.SINGLE -> BackgroundPadding(
            start = edgePadding,
            end = edgePadding
        )

        DeliveryPosition.START -> BackgroundPadding(
            start = edgePadding,
            end = 0.dp
        )

        DeliveryPosition.MIDDLE -> BackgroundPadding(
            start = 0.dp,
            end = 0.dp
        )

        DeliveryPosition.END -> BackgroundPadding(
            start = 0.dp,
            end = edgePadding
        )
    }
}
