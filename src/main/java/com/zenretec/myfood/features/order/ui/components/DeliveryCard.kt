/*
 * Renders one entry of an order's delivery list as a tappable card, with content chosen by the
 * DeliveryState case. A Show delivery gets a title with its number, an optional relative-day
 * prefix and the date, then a line with time interval and address, and a dish preview bar when
 * dish images are given. A Freeze shows the pause range and, only when unfreezing is allowed, a
 * button to lift it. Taps on the card go to onClick, while menu and unfreeze taps go to their own
 * callbacks.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.details.DeliveryChipStatus
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.themes.MFoodTheme

// One delivery or pause in the order's delivery list.
@Composable
fun DeliveryCard(
    state: DeliveryState,
    onClick: () -> Unit,
    onMenuClick: () -> Unit,
    onUnfreezeClick: (DeliveryState.Freeze) -> Unit = {},
) {
    // clickable comes before padding, so the whole card, padding included, takes taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        when (state) {
            is DeliveryState.Show -> {
                // For Tomorrow and number 3, the title is the delivery label, then "3 · Завтра, ",
                // then dateUi. A null status leaves the prefix out, so the date follows the dot
                // directly.
                val chip = when (state.chipStatus) {
                    DeliveryChipStatus.Today -> "Сегодня, "
                    DeliveryChipStatus.Tomorrow -> "Завтра, "
                    DeliveryChipStatus.AfterTomorrow -> "Послезавтра, "
                    null -> ""
                }
                Text(
                    text = "${stringResource(R.string.delivery)} ${state.number} · $chip${state.dateUi}",
                    style = MFoodTheme.typography.labelMd,
                    color = MFoodTheme.colors.contentPrimary
                )
                Text(
                    text = "${state.timeInterval}, ${state.addressPlace}",
                    style = MFoodTheme.typography.bodySm,
                    color = MFoodTheme.colors.contentSecondary
                )
                // No bar is drawn when dishesUrlList is null; an empty list still draws one.
                state.dishesUrlList?.let { dishes ->
                    DishPreviewBar(
                        dishesImages = dishes,
                        actionText = stringResource(R.string.program_menu_title),
                        onActionClick = onMenuClick,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }

            is DeliveryState.Freeze -> {
                Text(
                    text = "${stringResource(R.string.banner_coins_pause_title)}: ${state.deliveryStartDateUi} – ${state.deliveryEndDateUi}",
                    style = MFoodTheme.typography.labelMd,
                    color = MFoodTheme.colors.contentPrimary
                )
                // The whole Freeze state is passed back, so the handler receives the pause's dates
                // and flags along with the tap.
                if (state.canUnfreeze) {
                    TextButton(onClick = { onUnfreezeClick(state) }) {
                        Text(text = "Снять паузу", color = MFoodTheme.colors.contentBrand)
                    }
                }
            }
        }
    }
}
