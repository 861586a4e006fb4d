/*
 * Renders one order as a rounded card with three rows: program name and price, then creation date
 * with order id and a status chip, then action buttons. The card holds no state; every value comes
 * from the OrderItem, and clicks go straight to the caller's callbacks. The "about order" button
 * is always shown, while the repeat button appears only when showRepeatButton is true and hands
 * the order's four ids to the caller. A preview renders the card inside MFoodTheme with sample
 * data.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.order.OrderItem
import com.zenretec.myfood.features.order.ui.order.OrderStatusState
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The caller's modifier is applied before the width, clip and background steps, so any padding it
 * adds sits outside the rounded background.
 */
@Composable
internal fun CompletedOrderCard(
    order: OrderItem,
    onAboutOrderClick: () -> Unit,
    onRepeatOrderClick: (orderId: Int, programId: Int, priceId: Int, actualPriceId: Int) -> Unit,
    modifier: Modifier = Modifier,
    showRepeatButton: Boolean,
) {
    // Clip comes before background so the fill follows the 24dp corners; in the reverse order the
    // colour would be painted with square corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(size = 24.dp))
            .background(color = MFoodTheme.colors.contentPrimaryInv),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VerticalSpacer(16.dp)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OrderProgramName(order.programName)
            // The weighted spacer takes all leftover width and pushes the price to the right edge;
            // with Arrangement.Start alone the price would sit right after the name.
            Spacer(Modifier.weight(1f))
            OrderPrice(order.price)
        }

        VerticalSpacer(8.dp)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OrderCreatedDateAndIdSegment(order.createdDate, order.orderId)
            // Same spacer trick as the first row, which keeps the status chip aligned with the
            // price above it.
            Spacer(Modifier.weight(1f))
            OrderStatusChip(order.orderStatus)
        }

        VerticalSpacer(16.dp)

        // This row is padded by 12dp rather than 16dp, so the buttons reach slightly further out
        // than the text rows.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // With weight 1f on each button, two visible buttons split the row equally, and a lone
            // about button takes the whole width.
            MFoodButtonSecondary(
                text = stringResource(R.string.order_button_about_order),
                onClick = onAboutOrderClick,
                modifier = Modifier
                    .height(40.dp)
                    .weight(1f),
                textStyle = MFoodTheme.typography.labelMd,
            )
            // The spacer sits inside the condition so that hiding the repeat button leaves no
            // stray 8dp gap.
            if (showRepeatButton) {
                HorizontalSpacer(8.dp)
                // The click passes orderId, programId, priceId and actualPriceId in the same order
                // as the callback's parameters.
                MFoodButton(
                    text = stringResource(R.string.order_button_repeat_order),
                    onClick = {
                        onRepeatOrderClick(
                            order.orderId,
                            order.programId,
                            order.priceId,
                            order.actualPriceId
                        )
                    },
                    modifier = Modifier
                        .height(40.dp)
                        .weight(1f),
                    textStyle = MFoodTheme.typography.labelMd,
                )
            }
        }

        VerticalSpacer(12.dp)
    }
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        // The preview sets showRepeatButton to false, so only the about button appears; remember
        // keeps the same no-op lambdas across recompositions.
        CompletedOrderCard(
            order = OrderItem(
                false,
                "Просто",
                OrderStatusState.Suspended,
                "2024-02-02 14:03:04",
                123457,
                0,
                13490,
                0,
                2,
                2,
                10,
                2,
                "2025-03-15",
                "2025-04-10",
                listOf("")
            ),
            onAboutOrderClick = remember { {} },
            onRepeatOrderClick = remember { { _: Int, _: Int, _: Int, _: Int -> } },
            showRepeatButton = false
        )
    }
}
