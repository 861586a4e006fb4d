package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.ui.components.bottomsheet.MFDishDescriptionModalBottomSheet
import com.zenretec.myfood.features.checkout.ui.CardListBottomSheet
import com.zenretec.myfood.features.order.ui.components.FreezeCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.FreezeDeliveryModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.MyCurrentOrderAboutDeliveryModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.PauseBannerInfoBottomSheet
import com.zenretec.myfood.features.order.ui.components.StartEarlyCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.UnfreezeDeliveryModalBottomSheet
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate

/**
 * Stateless screen: every sheet below is driven only by a nullable field of state, and each user
 * action is passed back through a callback. The opt-in is required by the experimental Material3
 * top app bar scroll behavior.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailsScreenContent(
    state: OrderDetailsState,
    snackbarHostState: SnackbarHostState = rememberSnackbarHostState(),
    onNavigateToBack: () -> Unit,
    onNavigateToChat: () -> Unit,
    onAboutDeliveryClick: (DeliveryState.Show) -> Unit,
    onCloseAboutDeliveryModal: () -> Unit,
    onFreezeDeliveryModalShowClick: (Int) -> Unit,
    onFreezeDeliveryConfirmClick: (deliveryIds: List<Int>) -> Unit,
    onCloseFreezeDeliveryModal: () -> Unit,
    onUnfreezeDeliveryModalShowClick: (DeliveryState.Freeze) -> Unit,
    onUnfreezeDeliveryClick: (DeliveryState.Freeze) -> Unit,
    onCloseUnfreezeDeliveryModal: () -> Unit,
    onFreezeCalendarModalShowClick: () -> Unit,
    onCloseFreezeCalendarModal: () -> Unit,
    onFreezeCalendarConfirmClick: (List<Int>, List<Int>) -> Unit,
    onIntervalClick: (String) -> Unit,
    onCommentSave: (String) -> Unit,
    onCopyDeliveryIdClick: (Int) -> Unit,
    onMenuClick: () -> Unit,
    onPayClick: (suspend (orderNumber: String) -> Unit) -> Unit,
    onNavigateToWebView: suspend (String) -> Unit,
    onCardBottomSheetVisibleChange: (Boolean) -> Unit,
    onSelectedCardChange: (Any) -> Unit,
    onCardSelectionContinue: () -> Unit,
    onPauseInfoBottomSheetClick: () -> Unit,
    onClosePauseInfoBottomSheetClick: () -> Unit,
    onRepeatOrder: () -> Unit,
    isActiveOrder: Boolean,
    onCloseMenuDishBottomSheet: () -> Unit,
    addresses: List<Address> = emptyList(),
    address: Address? = null,
    onSelectAddress: (Address) -> Unit,
    onEditAddress: (Address) -> Unit,
    onAddAddressClick: () -> Unit,
    onStartEarlyClick: () -> Unit,
    onCloseStartEarlyCalendar: () -> Unit,
    onStartEarlyConfirm: (LocalDate) -> Unit,
) {
    // The top bar collapses as the content scrolls up and expands again only once the content is
    // back at its start. It works because the Scaffold's nestedScroll connection receives the
    // scroll deltas from DetailsContent's verticalScroll.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // Status bar height, read once here for the sheets composed outside the Scaffold. Only the
    // pause info sheet and the dish sheet apply it as top padding.
    val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    // innerPadding from the Scaffold already includes the top bar height, so content starts below
    // the bar.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            OrderDetailsTopAppBar(
                state = state.header,
                isLoading = state.isLoading,
                onNavigateToBack = onNavigateToBack,
                onNavigateToChat = onNavigateToChat,
                behavior = scrollBehavior,
            )
        },
        snackbarHost = {
            MFoodSnackbar(
                hostState = snackbarHostState,
                PaddingValues(top = 64.dp),
            )
        },
        containerColor = MFoodTheme.colors.bgTertiary,
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding)
        ) {
            Box {
                // While loading, DetailsContent is left out of composition. Its
                // rememberScrollState is therefore dropped, and scrolling restarts at the top
                // after every load.
                if (state.isLoading) {
                    LoadingState()
                } else {
                    DetailsContent(
                        state = state,
                        isActiveOrder = isActiveOrder,
                        onAboutDeliveryClick = onAboutDeliveryClick,
                        onUnfreezeDeliveryModalShowClick = onUnfreezeDeliveryModalShowClick,
                        onFreezeCalendarModalShowClick = onFreezeCalendarModalShowClick,
                        onMenuClick = onMenuClick,
                        onPayClick = onPayClick,
                        onNavigateToWebView = onNavigateToWebView,
                        onPauseInfoBottomSheetClick = onPauseInfoBottomSheetClick,
                        onRepeatOrder = onRepeatOrder,
                        onStartEarlyClick = onStartEarlyClick,
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        onNavigateToChat = onNavigateToChat,
                    )
                }
            }
        }
        // Card selection bottom sheet
        CardListBottomSheet(
            isVisible = state.cardBottomSheetVisible,
            onDismiss = { onCardBottomSheetVisibleChange(false) },
            cards = state.cards,
            selectedCard = state.selectedCard,
            onSelectedCardChange = onSelectedCardChange,
            onContinue = onCardSelectionContinue,
        )
    }
    // These sheets sit after the Scaffold so they overlay the whole screen. Each one is composed
    // exactly while its state is non-null, and several can be composed at once if more than one
    // state is set.
    state.pauseBannerInfoBottomSheetState?.let { bannerState ->
        PauseBannerInfoBottomSheet(
            state = bannerState,
            onClose = onClosePauseInfoBottomSheetClick,
            modifier = Modifier.padding(top = topPadding)
        )
    }
    // isVisible is fixed to true because visibility comes from startEarlyCalendarModalState being
    // non-null.
    state.startEarlyCalendarModalState?.let { startEarlyState ->
        StartEarlyCalendarModalBottomSheet(
            isVisible = true,
            firstDeliveryDateRaw = startEarlyState.firstDeliveryDateRaw,
            availableDates = startEarlyState.availableDates,
            onClose = onCloseStartEarlyCalendar,
            onConfirm = onStartEarlyConfirm,
        )
    }
    // pauseCoins comes from the pause banner state, not from the modal state, so both show the
    // same count.
    state.aboutDeliveryModalState?.let { modalState ->
        MyCurrentOrderAboutDeliveryModalBottomSheet(
            state = modalState,
            onIntervalClick = onIntervalClick,
            onCommentSave = onCommentSave,
            onCopyDeliveryIdClick = onCopyDeliveryIdClick,
            onFreezeDeliveryModalShowClick = onFreezeDeliveryModalShowClick,
            onUnfreezeDeliveryModalShowClick = onUnfreezeDeliveryModalShowClick,
            onClose = onCloseAboutDeliveryModal,
            addresses = addresses,
            address = address,
            onSelectAddress = onSelectAddress,
            onEditAddress = onEditAddress,
            onAddAddressClick = onAddAddressClick,
            pauseCoins = state.pauseBanner.availablePauseCoins,
        )
    }
    // Confirm hands back the selected delivery ids as a list; an empty list is passed through
    // unchanged.
    state.freezeDeliveryModalState?.let { modalState ->
        FreezeDeliveryModalBottomSheet(
            modalState = modalState,
            onConfirm = onFreezeDeliveryConfirmClick,
            onClose = onCloseFreezeDeliveryModal,
        )
    }
    state.unfreezeDeliveryModalState?.let { modalState ->
        UnfreezeDeliveryModalBottomSheet(
            onUnfreezeClick = { freeze -> onUnfreezeDeliveryClick(freeze) },
            modalState = modalState,
            onClose = onCloseUnfreezeDeliveryModal
        )
    }
    // The calendar gets the full deliveries list from state, not a subset held in the modal state.
    state.freezeCalendarModalState?.let { modalState ->
        FreezeCalendarModalBottomSheet(
            deliveries = state.deliveries,
            modalState = modalState,
            onClose = onCloseFreezeCalendarModal,
            onCalendarConfirmClick = onFreezeCalendarConfirmClick,
        )
    }
    // This sheet always opens on the first dish (index 0), shows the remove button, and hides the
    // price button.
    state.nearestDeliveryDishesModalState?.let { modalState ->
        MFDishDescriptionModalBottomSheet(
            modifier = Modifier.padding(top = topPadding),
            isVisible = true,
            showButtonRemove = true,
            showButtonPrice = false,
            dishes = modalState.dishes,
            currentDishIndex = 0,
            onClose = onCloseMenuDishBottomSheet,
        )
    }
}
