package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.components.CancelOrderBottomSheet
import com.zenretec.myfood.features.order.ui.components.ContactUsBottomSheet
import com.zenretec.myfood.features.order.ui.components.DeliveryCard
import com.zenretec.myfood.features.order.ui.components.Expansion
import com.zenretec.myfood.features.order.ui.components.PauseBanner
import com.zenretec.myfood.features.order.ui.components.StartEarlyBanner
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun ActiveOrderContent(
    modifier: Modifier = Modifier,
    pauseDays: Int,
    onFreezeCalendarModalShowClick: () -> Unit,
    onPauseInfoClick: () -> Unit,
    planInfo: PlanInfoState,
    paymentInfo: PaymentInfoState,
    deliveries: DeliveriesState,
    onAboutDeliveryClick: (DeliveryState.Show) -> Unit,
    onUnfreezeDeliveryModalShowClick: (DeliveryState.Freeze) -> Unit,
    onPayClick: (suspend (String) -> Unit) -> Unit,
    onNavigateToWebView: suspend (String) -> Unit,
    supportPhone: String,
    orderId: Int,
    onNavigateToChat: () -> Unit,
    onMenuClick: () -> Unit,
    showStartEarly: Boolean = false,
    startEarlyLabel: String = "",
    onStartEarlyClick: () -> Unit = {},
) {
    // Both sheet flags live in plain remember, so they reset to hidden whenever this composable
    // leaves composition.
    var isCancelSheetVisible by remember { mutableStateOf(false) }
    var isContactUsSheetVisible by remember { mutableStateOf(false) }
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        PauseBanner(
            pauseDays = pauseDays,
            onFreezeCalendarModalShowClick = onFreezeCalendarModalShowClick,
            onPauseInfoClick = onPauseInfoClick,
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp)
        )
        // Only the top corners are rounded, so the sheet reads as rising from below the pause
        // banner.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = MFoodTheme.colors.contentPrimaryInv,
                    shape = RoundedCornerShape(
                        topStart = 24.dp,
                        topEnd = 24.dp
                    )
                )
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 48.dp)
        ) {
            PlanInfo(state = planInfo)
            // showStartEarly defaults to false, so the banner and its spacer only appear when the
            // caller opts in.
            if (showStartEarly) {
                VerticalSpacer(20.dp)
                StartEarlyBanner(
                    label = startEarlyLabel,
                    onClick = onStartEarlyClick
                )
            }
            VerticalSpacer(20.dp)
            Text(
                text = "Доставки",
                color = MFoodTheme.colors.contentPrimary,
                style = MaterialTheme.typography.labelMedium
            )
            VerticalSpacer(12.dp)
            deliveries.apply {
                // The collapsible group is skipped when there are no completed deliveries. When it
                // is shown, it always sits above the current ones.
                if (completed.isNotEmpty()) {
                    Expansion(
                        closeTitle = "Завершенные",
                        count = completed.size,
                        content = {
                            VerticalSpacer(12.dp)
                            completed.forEach {
                                DeliveryCard(
                                    state = it,
                                    onClick = { (it as? DeliveryState.Show)?.let(onAboutDeliveryClick) },
                                    onMenuClick = onMenuClick
                                )
                                VerticalSpacer(12.dp)
                            }
                        }
                    )
                }
                // Each current card gets its 12.dp gap above it. With no completed deliveries, the
                // first card sits 12.dp + 12.dp = 24.dp below the "Доставки" heading.
                current.forEach {
                    VerticalSpacer(12.dp)
                    // Only current cards get the unfreeze callback. Completed cards never offer
                    // it.
                    DeliveryCard(
                        state = it,
                        onClick = { (it as? DeliveryState.Show)?.let(onAboutDeliveryClick) },
                        onMenuClick = onMenuClick,
                        onUnfreezeClick = { freezeDelivery -> onUnfreezeDeliveryModalShowClick(freezeDelivery) }
                    )
                }
            }
            VerticalSpacer(32.dp)
            PaymentInfo(state = paymentInfo)
            // onPayClick receives a suspend callback that takes a String. PaymentButtonsBlock gets
            // onNavigateToWebView so it can supply that callback.
            PaymentButtonsBlock(
                state = paymentInfo,
                onPayClick = onPayClick,
                onNavigateToWebView = onNavigateToWebView
            )
            VerticalSpacer(24.dp)
            MFoodButtonSecondary(
                text = stringResource(R.string.contact_us),
                onClick = {
                    isContactUsSheetVisible = true
                },
                modifier = Modifier.height(40.dp),
                textStyle = MFoodTheme.typography.labelMd
            )
            // The sheet is always composed here, and isContactUsSheetVisible alone decides whether
            // it shows. The contact button and the cancel sheet both set that flag.
            ContactUsBottomSheet(
                isVisible = isContactUsSheetVisible,
                onDismiss = { isContactUsSheetVisible = false },
                onNavigateToChat = onNavigateToChat,
                supportPhone = supportPhone
            )
            VerticalSpacer(8.dp)
            MFoodButton(
                text = stringResource(R.string.cancel_order),
                textColor = MFoodTheme.colors.contentPrimary,
                onClick = {
                    isCancelSheetVisible = true
                },
                modifier = Modifier.height(40.dp),
                backgroundColor = Color.Transparent,
                textStyle = MFoodTheme.typography.labelMd
            )
            // Its chat action opens the contact-us sheet instead of calling onNavigateToChat, so
            // the user still chooses between chat and phone. Both sheets can then be flagged
            // visible at once.
            CancelOrderBottomSheet(
                isVisible = isCancelSheetVisible,
                orderId = orderId,
                onDismiss = { isCancelSheetVisible = false },
                onNavigateToChat = { isContactUsSheetVisible = true }
            )
            VerticalSpacer(48.dp)
        }
    }
}
