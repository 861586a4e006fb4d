package com.zenretec.myfood.features.order.ui.details

import android.content.ClipData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.app.LocalCloudPaymentsLauncher
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.resources.components.CustomSnackbarVisuals
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK

// Order details screen: wires the view model's state, effects and callbacks into the screen content.
@Composable
fun OrderDetailsScreen(
    onNavigateToBack: () -> Unit,
    onNavigateToChat: () -> Unit,
    onNavigateToWebView: suspend (String) -> Unit,
    onNavigateToCheckout: (CheckoutInitialDataModel) -> Unit,
    navigateToAddAddressScreen: () -> Unit,
    navigateToAddAddressScreenWithParams: (Address) -> Unit,
    webClosedResult: Boolean?,
    addressSavedResult: Boolean?,
    model: OrderDetailsViewModel = koinViewModel()
) {
    val state by model.state.collectAsStateWithLifecycle()
    val isActive by model.isActive.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val cloudPaymentsLauncher = LocalCloudPaymentsLauncher.current
    val activity = context as? MFoodActivity
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberSnackbarHostState()

    fun reloadOrder(viewModel: OrderDetailsViewModel) {
        viewModel.reloadOrder()
    }

    LaunchedEffect(Unit) {
        // Takes only the first emitted user. If the flow finishes empty, the phone is null and the
        // page-view operation is still sent. Keyed on Unit, so it runs once each time the screen
        // enters composition.
        val user = model.userRepository.getUser().firstOrNull()
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewDetailOrder",
            OperationBodyRequest(
                customer = CustomerRequest(
                    mobilePhone = user?.phone
                )
            )
        )
    }

    ObserveAsEvents(flow = model.event) { event ->
        when (event) {
            // This event has no visible effect on this screen.
            OrderDetailsEvent.FoodProgramChangeSuccess -> {
            }

            is OrderDetailsEvent.NavigateToCheckout -> {
                onNavigateToCheckout(event.data)
            }

            is OrderDetailsEvent.ShowSnackbar -> {
                // Showing the snackbar happens in its own coroutine so the event handler does not
                // wait for it and can take the next event.
                scope.launch {
                    snackbarHostState.showSnackbar(
                        CustomSnackbarVisuals(
                            message = event.message,
                            withDismissAction = true,
                            duration = SnackbarDuration.Short
                        )
                    )
                }
            }

            is OrderDetailsEvent.FreezeDeliverySuccess -> {
                scope.launch {
                    snackbarHostState.showSnackbar(
                        CustomSnackbarVisuals(
                            message = "Заморозка доставки оформлена",
                            withDismissAction = true,
                            duration = SnackbarDuration.Short
                        )
                    )
                }
            }

            OrderDetailsEvent.UnfreezeDeliverySuccess -> {
                scope.launch {
                    snackbarHostState.showSnackbar(
                        CustomSnackbarVisuals(
                            message = "Заморозка доставки снята",
                            withDismissAction = true,
                            duration = SnackbarDuration.Short
                        )
                    )
                }
            }
        }
    }

    // Runs only when a payment launcher is provided and the context is an MFoodActivity. It is
    // keyed on both, so the callback and launcher are registered again if either one changes.
    LaunchedEffect(cloudPaymentsLauncher, activity) {
        if (cloudPaymentsLauncher != null) {
            activity?.let { act ->
                act.setPaymentResultCallback { transaction ->
                    when (transaction.status) {
                        // Every transaction status reloads the order, so the screen shows the
                        // payment outcome whether it succeeded or not.
                        CloudpaymentsSDK.TransactionStatus.Succeeded -> {
                            reloadOrder(model)
                        }
                        else -> {
                            reloadOrder(model)
                        }
                    }
                }
                // The view model gets only a lambda that starts the payment, so it never holds the
                // launcher or the activity.
                model.setCloudPaymentsLauncher { paymentConfiguration ->
                    cloudPaymentsLauncher.launch(paymentConfiguration)
                }
            }
        }
    }

    // Reacts only when the value changes to true. Null and false do nothing, and a repeated true
    // does not trigger another reload because the key has not changed.
    LaunchedEffect(webClosedResult) {
        if (webClosedResult == true) {
            reloadOrder(model)
        }
    }

    // Same rule as the web result: only a change to true reloads the address list.
    LaunchedEffect(addressSavedResult) {
        if (addressSavedResult == true) {
            model.reloadAddresses()
        }
    }

    fun copyPromoCodeToClipboard(promocode: Int) {
        // Runs in viewModelScope rather than the composition scope, so the clipboard write can
        // finish even if the screen leaves composition right after the tap.
        model.viewModelScope.launch {
            clipboard.let { cBoard ->
                cBoard.setClipEntry(
                    ClipEntry(
                        ClipData.newPlainText(
                            "MyFood promocode",
                            promocode.toString()
                        )
                    )
                )
            }
        }
    }

    OrderDetailsScreenContent(
        state = state,
        onMenuDishes = model::onMenuDishes,
        onPayment = {
            model.handleOrderPayment(onNavigateToWebView)
        },
        onNavigateToWebView = onNavigateToWebView,
        onCardSelected = model::onCardSelectionContinue,
        snackbarHostState = snackbarHostState,
        onBackClick = onNavigateToBack,
        onChatClick = onNavigateToChat,
        onAboutDeliveryClick = model::onAboutDeliveryClick,
        onCloseAboutDeliveryModal = model::onCloseAboutDeliveryModal,
        onFreezeDeliveryClick = model::onFreezeDeliveryModalShowClick,
        onFreezeDeliveryConfirm = model::onFreezeDeliveryConfirmClick,
        onFreezeDeliveryClose = model::onCloseFreezeDeliveryModal,
        onUnfreezeDeliveryClick = model::onUnfreezeDeliveryModalClick,
        onUnfreezeDeliveryConfirm = {
                freeze -> model.onUnfreezeDeliveryClick(
            freeze.deliveryId, freeze.orderId
        ) },
        onUnfreezeDeliveryClose = model::onCloseUnfreezeDeliveryModal,
        onPauseBlockClick = model::onFreezeCalendarModalShowClick,
        onPauseCalendarClose = model::onCloseFreezeCalendarModal,
        onPauseCalendarConfirm = model::onFreezeCalendarConfirmClick,
        onIntervalChange = model::onIntervalChange,
        onCommentSave = model::onCommentSave,
        onCopyPromoCodeClick = { copyPromoCodeToClipboard(it) },
        onCardVisibleChange = model::onCardBottomSheetVisibleChange,
        onSelectedCardChange = model::onSelectedCardChange,
        onPauseInfoBottomSheet = model::onPauseInfoBottomSheet,
        onClosePauseInfoBottomSheet = model::onClosePauseInfoBottomSheet,
        onMenuBottomSheetClick = model::onCloseMenuDishBottomSheet,
        onRepeatOrderClick = model::onRepeatOrder,
        canPauseBlockClick = isActive,
        onAddressSelect = model::onSelectAddress,
        onAddNewAddress = navigateToAddAddressScreen,
        selectedAddress = state.addresses.firstOrNull {
            // Matches addresses by name against the delivery modal's address place. The result is
            // null when there is no modal state or no name matches, and if names repeat, the first
            // match wins.
            it.name == state.aboutDeliveryModalState?.addressPlace
        },
        onEditAddressClick = { address ->
            model.setAddressToEdit(address)
            navigateToAddAddressScreenWithParams(address)
        },
        addresses = state.addresses,
        onCloseStartEarlyClick = model::onCloseStartEarlyCalendar,
        onStartEarlyClick = model::onStartEarlyClick,
        onStartEarlyConfirm = model::onStartEarlyConfirm
    )
}
