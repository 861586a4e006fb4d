package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.components.OrderTopAppBar
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
private fun OrderDetailsTopAppBar(
    state: OrderHeaderState,
    isActive: Boolean,
    onLogoClick: () -> Unit,
    onHelpClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
) {
    val title = stringResource(R.string.order_details_title)
    val subtitle = stringResource(R.string.order_details_subtitle_date, state.createdDate)

    // Active orders get the plain title and no subtitle. Other orders get the order id appended to
    // the title and the creation-date subtitle, because takeIf yields null when isActive is true.
    OrderTopAppBar(
        title = if (isActive) {
            title
        } else {
            "$title ${state.orderId}"
        },
        subtitle = subtitle.takeIf { isActive.not() },
        onLogoClick = onLogoClick,
        onHelpClick = onHelpClick,
        scrollBehavior = scrollBehavior,
    )
}

@Composable
private fun LoadingState(modifier: Modifier = Modifier) {
    // The spinner sits 64 dp below the top, centred horizontally, not in the middle of the screen.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 64.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        CircularProgressIndicator(
            color = MFoodTheme.colors.lineBrand,
        )
    }
}

@Composable
private fun DetailsContent(
    state: OrderDetailsState,
    isActive: Boolean,
    onShowDeliveryItems: (DeliveryState.Show) -> Unit,
    unfreezeDelivery: (DeliveryState.Freeze) -> Unit,
    pauseOrder: () -> Unit,
    resumeOrder: () -> Unit,
    onMessage: (suspend (String) -> Unit) -> Unit,
    sendMessage: (suspend (String) -> Unit),
    cancelOrder: () -> Unit,
    onRepeatOrder: () -> Unit,
    onStartEarly: () -> Unit,
    scrollModifier: Modifier = Modifier,
    onHelpClick: () -> Unit,
) {
    if (isActive) {
        // The phone falls back to an empty string when region, its info or the phone is null, so
        // this content always receives a non-null value.
        ActiveOrderContent(
            availablePauseCoins = state.pauseBanner.availablePauseCoins,
            onPauseClick = pauseOrder,
            onCancelClick = cancelOrder,
            planInfo = state.planInfo,
            paymentInfo = state.paymentInfo,
            deliveries = state.deliveries,
            onShowDelivery = onShowDeliveryItems,
            unfreezeDelivery = unfreezeDelivery,
            onMessage = onMessage,
            sendMessage = sendMessage,
            phone = state.region?.info?.phone.orEmpty(),
            orderNumber = state.header.orderId,
            onHelpClick = onHelpClick,
            onResumeClick = resumeOrder,
            canStartEarly = state.canStartEarly,
            firstDeliveryDateFormatted = state.firstDeliveryDateFormatted,
            onStartEarly = onStartEarly,
        )
    } else {
        // Deliveries, pause, resume, messaging, cancel and start-early inputs are used only in the
        // active branch.
        CompletedOrderContent(
            planInfo = state.planInfo,
            paymentInfo = state.paymentInfo,
            repeatOrder = state.repeatAvailable,
            onRepeatOrder = onRepeatOrder,
            rationIsOutdated = state.rationIsOutdated,
        )
    }
}
