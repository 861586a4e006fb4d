/*
 * Shows a modal bottom sheet asking the user to confirm resuming a frozen delivery, built from the
 * item held in UnfreezeDeliveryModalState. The sheet shows an image, the delivery date range, a
 * restriction-time note and how many freezes will be returned. The confirm button passes that same
 * item back through onUnfreezeDeliveryClick, while the back button calls onDismissRequest. The
 * caller decides whether to close the sheet after either callback, since nothing here hides it.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The sheet state defaults to skipPartiallyExpanded = true, so the sheet opens straight to full
 * height with no half-open stop. contentColor is passed on as the scrim colour behind the sheet,
 * not as a text colour.
 */
@Composable
fun UnfreezeDeliveryModalBottomSheet(
    onUnfreezeDeliveryClick: (DeliveryState.Freeze) -> Unit,
    state: UnfreezeDeliveryModalState,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    containerColor: Color = Color.Transparent,
    contentColor: Color = MFoodTheme.colors.bgBaseInv.copy(alpha = 0.3f),
    content: @Composable () -> Unit = {}
) {
    // The sheet container defaults to transparent, so the visible surface is the Column's own
    // bgBase background with only its top corners rounded at 24.dp.
    CoreModalBottomSheet(
        modifier = modifier
            .padding(top = 24.dp),
        onDismissRequest = onDismissRequest,
        state = sheetState,
        containerColor = containerColor,
        scrimColor = contentColor,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = MFoodTheme.colors.bgBase,
                        shape = RoundedCornerShape(
                            topStart = 24.dp,
                            topEnd = 24.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 32.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The image fills the width at a fixed 240.dp height and is aligned to the top
                // centre within those bounds. A null contentDescription marks it as decorative for
                // accessibility.
                Image(
                    painter = painterResource(id = R.drawable.img_container),
                    contentDescription = null,
                    modifier = Modifier
                        .height(240.dp)
                        .fillMaxWidth(),
                    alignment = Alignment.TopCenter,
                )
                // The format string takes two arguments in order: the start date first, then the
                // end date, both already formatted for display on the item.
                Text(
                    text = stringResource(
                        id = R.string.order_unfreeze_delivery_from_to,
                        state.item.deliveryStartDateUi,
                        state.item.deliveryEndDateUi,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.titleLg,
                )
                // Fills the restriction-time string with the item's display-ready restriction
                // time, shown in the tertiary colour under the title.
                Text(
                    text = stringResource(
                        id = R.string.order_unfreeze_restriction_time,
                        state.item.uiRestrictionTime
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    color = MFoodTheme.colors.contentTertiary,
                    style = MFoodTheme.typography.bodyLg,
                )
                // SpaceBetween keeps the label at the start and the count-with-icon group at the
                // end of the full-width row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "Вернём",
                        color = MFoodTheme.colors.contentPrimary,
                        style = MFoodTheme.typography.labelMd
                    )
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The count is prefixed with a plus sign, so a countHowFreezesReturn of 2
                        // shows as "+2" in the positive colour, followed by the pause icon.
                        Text(
                            text = "+${state.item.countHowFreezesReturn}",
                            color = MFoodTheme.colors.contentSystemPositive,
                            style = MFoodTheme.typography.labelMd
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.ic_pausa_rounded),
                            contentDescription = "Иконка паузы",
                            tint = MFoodTheme.colors.contentSystemPositive
                        )
                    }
                }
                // The click lambda reads state.item when it runs, so the callback receives the
                // Freeze item from the state of the latest composition.
                MFoodButton(
                    text = "Возобновить доставку",
                    textColor = MFoodTheme.colors.contentPrimaryInv,
                    onClick = { onUnfreezeDeliveryClick(state.item) },
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .height(56.dp),
                    containerColor = MFoodTheme.colors.bgBrand,
                    cornerRadius = 12.dp,
                )
                // Calls the same onDismissRequest that the sheet itself receives, so tapping back
                // and dismissing the sheet both reach one handler.
                MFoodButton(
                    text = "Назад",
                    textColor = MFoodTheme.colors.contentPrimary,
                    onClick = { onDismissRequest() },
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .height(56.dp),
                    containerColor = MFoodTheme.colors.bgSecondary,
                    cornerRadius = 12.dp,
                )
            }
        }
    )
}

/**
 * The preview wraps only the theme with no content inside, so it renders an empty background and
 * does not show the sheet.
 */
@Preview(showBackground = true)
@Composable
fun UnfreezeDeliveryModalPreview() {
    MFoodTheme {

    }
}
