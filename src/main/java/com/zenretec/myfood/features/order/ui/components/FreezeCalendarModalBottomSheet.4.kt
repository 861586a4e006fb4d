package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.themes.MFoodTheme

// Footer that summarises the chosen freeze and unfreeze deliveries,
// shows the used freeze days and hosts the action button.
@Composable
private fun FreezeCalendarFooter(
    selectedShowIds: List<Int>,
    selectedFreezeIds: List<Int>,
    shows: List<DeliveryState.Show>,
    freezes: List<DeliveryState.Freeze>,
    state: FreezeDetailsState,
    onFreezeToggle: (Int) -> Unit,
    onUnfreezeToggle: (Int) -> Unit,
    onActionClick: () -> Unit
) {
    val freezeDaysForSelected = shows.filter { it.id in selectedShowIds }.sumOf { it.length }
    // Freezes are matched on deliveryId, while shows are matched on id. A selected id with no
    // matching entry adds 0.
    val unfreezeDaysForSelected = freezes.filter { it.deliveryId in selectedFreezeIds }.sumOf { it.length }
    // Can go negative when the chosen unfreezes are longer than the chosen freezes. For example,
    // freezing shows of length 2 and 3 and unfreezing one freeze of length 2 gives 5 - 2 = 3.
    val netFreezeDays = freezeDaysForSelected - unfreezeDaysForSelected

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.5f),
                        Color.White.copy(alpha = 0f)
                    )
                )
            )
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole summary, including the days counter, is hidden until at least one delivery is
        // selected.
        if (selectedShowIds.isNotEmpty() || selectedFreezeIds.isNotEmpty()) {
            if (selectedShowIds.isNotEmpty()) {
                Text(
                    text = "Доставки на паузу",
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )

                FreezeDeliveryChips(
                    selectedShowIds = selectedShowIds,
                    shows = shows,
                    onFreezeToggle = onFreezeToggle
                )
            }

            if (selectedFreezeIds.isNotEmpty()) {
                Text(
                    text = "Доставки на разморозку",
                    modifier = Modifier.padding(top = if (selectedShowIds.isNotEmpty()) 12.dp else 0.dp),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )

                UnfreezeDeliveryChips(
                    selectedFreezeIds = selectedFreezeIds,
                    freezes = freezes,
                    onUnfreezeToggle = onUnfreezeToggle
                )
            }

            // Previews the count as it would be after applying the selection. For example, 4 used
            // + 3 net = 7, and unfreezing can bring it below state.usedFreezeDays.
            val usedDaysTotal = state.usedFreezeDays + netFreezeDays
            // The error colour appears once the limit is reached, not only when it is passed. For
            // example, 7/7 already shows the error colour.
            val iconColor = if (usedDaysTotal >= state.totalFreezeDays)
                MFoodTheme.colors.contentSystemError
            else
                MFoodTheme.colors.bgSystemInfo

            Row(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 16.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Используете",
                    modifier = Modifier.weight(1f),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg
                )
                Text(
                    text = "$usedDaysTotal/${state.totalFreezeDays}",
                    color = iconColor,
                    style = MFoodTheme.typography.labelLg
                )
                Icon(
                    painter = painterResource(R.drawable.ic_pausa_rounded),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(20.dp),
                    tint = iconColor,
                )
            }
        }

        // Depends on the numbers of selected deliveries, not on their day lengths. The button is
        // shown even when nothing is selected.
        val actionButtonText = resolveActionButtonText(selectedShowIds.size, selectedFreezeIds.size)

        MFoodButton(
            text = actionButtonText,
            textColor = MFoodTheme.colors.contentPrimaryInv,
            onClick = onActionClick,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            backgroundColor = MFoodTheme.colors.bgBrand
        )
    }
}

// Label of the action button for the numbers of chosen freeze and unfreeze deliveries.
private fun resolveActionButtonText(freezeCount: Int, unfreezeCount: Int): String = when {
    // Any mix of freezes and unfreezes falls through to the generic label in the else branch.
    freezeCount == 0 && unfreezeCount == 0 -> "Выберите доставки"
    freezeCount > 0 && unfreezeCount == 0 -> "Взять паузу на $freezeCount доставки"
    freezeCount == 0 && unfreezeCount > 0 -> "Разморозить $unfreezeCount доставки"
    else -> "Применить изменения"
}
