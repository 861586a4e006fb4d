/*
 * Renders the order details screen from an OrderDetailsViewModel. OrderDetailsScreen collects the
 * model's state and isActive flows and answers one-shot events with navigation or snackbars. It
 * routes card-payment results, web-view returns and saved addresses back into reloads, and hands
 * user actions to the model as method references. OrderDetailsScreenContent is stateless: inside a
 * Scaffold with a collapsing top bar it shows either a loader, the active-order layout or the
 * completed-order layout. It then draws each modal bottom sheet whose state field in
 * OrderDetailsState is non-null. Data moves one way: a tap calls a model method, the model updates
 * state, and recomposition shows or hides the matching sections and sheets.
 */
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.core.ui.components.bottomsheet.MFDishDescriptionModalBottomSheet
import com.zenretec.myfood.features.checkout.model.PaymentMethod
import com.zenretec.myfood.features.checkout.ui.CardListBottomSheet
import com.zenretec.myfood.features.order.ui.components.FreezeCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.FreezeDeliveryModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.MyCurrentOrderAboutDeliveryModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.PauseBannerInfoBottomSheet
import com.zenretec.myfood.features.order.ui.components.StartEarlyCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.components.UnfreezeDeliveryModalBottomSheet
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.components.OrderTopAppBar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.features.order.ui.components.CancelOrderBottomSheet
import com.zenretec.myfood.features.order.ui.components.ContactUsBottomSheet
import com.zenretec.myfood.features.order.ui.components.DeliveryCard
import com.zenretec.myfood.features.order.ui.components.Expansion
import com.zenretec.myfood.features.order.ui.components.PauseBanner
import com.zenretec.myfood.features.order.ui.components.StartEarlyBanner
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.components.VerticalSpacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import com.zenretec.myfood.core.extensions.openSite
import com.zenretec.myfood.features.dolyame.ui.DolyameSchedule
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.res.pluralStringResource
import com.zenretec.myfood.resources.components.MFoodNotification
import com.zenretec.myfood.resources.components.MfoodPlanTagsBlock
import com.zenretec.myfood.core.extensions.formatWithSpaces
import com.zenretec.myfood.resources.components.HorizontalSpacer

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
    // Collected with lifecycle awareness, so the flow is only observed while the lifecycle is at
    // least STARTED; every change recomposes the whole screen below.
    val state by model.state.collectAsStateWithLifecycle()
    // A separate flow from state; it picks the active or completed layout and changes the top bar
    // title.
    val isActive by model.isActive.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val cloudPaymentsLauncher = LocalCloudPaymentsLauncher.current
    // Safe cast: null when the context is not an MFoodActivity, and then the payment callback
    // wiring further down is skipped entirely.
    val activity = context as? MFoodActivity
    val clipboard = LocalClipboard.current
    // Scope bound to this composition; snackbar coroutines launched from it are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberSnackbarHostState()

    // Local helper, so that the payment result callback and the web-view return both reload the
    // order in the same way.
    fun reloadOrder(viewModel: OrderDetailsViewModel) {
        viewModel.reloadOrder()
    }

    // Keyed on Unit, so it runs once each time the screen enters composition. firstOrNull takes
    // only the first emitted user and returns null for an empty flow. In that case the page-view
    // operation is still sent to Mindbox, with a null phone.
    LaunchedEffect(Unit) {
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

    // Events are consumed once through ObserveAsEvents, unlike state, so navigation and snackbars
    // are not repeated on recomposition.
    ObserveAsEvents(flow = model.event) { event ->
        when (event) {
            // Handled with no UI reaction; the branch only keeps the when exhaustive over the
            // event type.
            OrderDetailsEvent.FoodProgramChangeSuccess -> {
            }

            is OrderDetailsEvent.NavigateToCheckout -> {
                onNavigateToCheckout(event.data)
            }

            is OrderDetailsEvent.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so each
                // message gets its own coroutine and event collection is not blocked while it is
                // visible.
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
                // Same pattern as ShowSnackbar, but with a fixed message confirming that the
                // delivery freeze was placed.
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

            is OrderDetailsEvent.RepeatOrder -> onNavigateToCheckout(event.initialDataModel)

            is OrderDetailsEvent.MoveEarlySuccess -> {
                // The coroutine body is built by ShowMoveEarlySuccessSnackbar from the host state
                // and the event, and passed as the launch block.
                scope.launch(block = ShowMoveEarlySuccessSnackbar(snackbarHostState, event))
            }

            OrderDetailsEvent.MoveEarlyError -> {
                // ShowMoveFailedSnackbar builds the launch block from the host state only, since
                // this event carries no data.
                scope.launch(block = ShowMoveFailedSnackbar(snackbarHostState))
            }

            OrderDetailsEvent.UnfreezeDeliverySuccess -> {
                // Fixed message confirming that the freeze was removed; it runs in its own
                // coroutine like the other snackbars.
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

    // Re-runs whenever the launcher or the activity changes, and does nothing unless both are
    // non-null. It registers a result callback on the activity and gives the model a function that
    // starts the CloudPayments flow with a configuration, so the model never holds the launcher
    // itself.
    LaunchedEffect(cloudPaymentsLauncher, activity) {
        if (cloudPaymentsLauncher != null) {
            activity?.let { act ->
                act.setPaymentResultCallback { transaction ->
                    when (transaction.status) {
                        // Succeeded and every other status take the same path: both reload the
                        // order, so the screen shows whatever payment state the backend now
                        // reports.
                        CloudpaymentsSDK.TransactionStatus.Succeeded -> {
                            reloadOrder(model)
                        }
                        else -> {
                            reloadOrder(model)
                        }
                    }
                }
                // The lambda captures the non-null launcher checked above; the model calls it with
                // a configuration to open the payment UI.
                model.setCloudPaymentsLauncher { paymentConfiguration ->
                    cloudPaymentsLauncher.launch(paymentConfiguration)
                }
            }
        }
    }

    // Keyed on the result value. true reloads the order after returning from the web view; null or
    // false do nothing, and a second true while the key is already true does not run the effect
    // again.
    LaunchedEffect(webClosedResult) {
        if (webClosedResult == true) {
            reloadOrder(model)
        }
    }

    // Same keyed pattern: only a true result reloads the address list, for example after the
    // add-address screen saves.
    LaunchedEffect(addressSavedResult) {
        if (addressSavedResult == true) {
            model.reloadAddresses()
        }
    }

    // Puts the number on the clipboard as plain text under a fixed label; for example 12345
    // becomes the text "12345". setClipEntry suspends, so the call runs in the view model's scope
    // rather than in the composition scope.
    fun copyPromoCodeToClipboard(promocode: Int) {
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

    // Most callbacks are method references. onPayClick passes the web-view navigator into
    // handleOrderPayment so the model can open a payment URL. The unfreeze callback unpacks the
    // delivery and order ids. onEditAddress stores the address in the model before navigating.
    OrderDetailsScreenContent(
        state = state,
        onMenuClick = model::onMenuDishes,
        onPayClick = {
            model.handleOrderPayment(onNavigateToWebView)
        },
        onNavigateToWebView = onNavigateToWebView,
        onCardSelectionContinue = model::onCardSelectionContinue,
        snackbarHostState = snackbarHostState,
        onNavigateToBack = onNavigateToBack,
        onNavigateToChat = onNavigateToChat,
        onAboutDeliveryClick = model::onAboutDeliveryClick,
        onCloseAboutDeliveryModal = model::onCloseAboutDeliveryModal,
        onFreezeDeliveryModalShowClick = model::onFreezeDeliveryModalShowClick,
        onFreezeDeliveryConfirmClick = model::onFreezeDeliveryConfirmClick,
        onCloseFreezeDeliveryModal = model::onCloseFreezeDeliveryModal,
        onUnfreezeDeliveryModalShowClick = model::onUnfreezeDeliveryModalClick,
        onUnfreezeDeliveryClick = {
                freeze -> model.onUnfreezeDeliveryClick(
            freeze.deliveryId, freeze.orderId
        ) },
        onCloseUnfreezeDeliveryModal = model::onCloseUnfreezeDeliveryModal,
        onFreezeCalendarModalShowClick = model::onFreezeCalendarModalShowClick,
        onCloseFreezeCalendarModal = model::onCloseFreezeCalendarModal,
        onFreezeCalendarConfirmClick = model::onFreezeCalendarConfirmClick,
        onIntervalClick = model::onIntervalChange,
        onCommentSave = model::onCommentSave,
        onCopyDeliveryIdClick = { copyPromoCodeToClipboard(it) },
        onCardBottomSheetVisibleChange = model::onCardBottomSheetVisibleChange,
        onSelectedCardChange = model::onSelectedCardChange,
        onPauseInfoBottomSheetClick = model::onPauseInfoBottomSheet,
        onClosePauseInfoBottomSheetClick = model::onClosePauseInfoBottomSheet,
        onCloseMenuDishBottomSheet = model::onCloseMenuDishBottomSheet,
        onRepeatOrder = model::onRepeatOrder,
        isActiveOrder = isActive,
        onSelectAddress = model::onSelectAddress,
        onAddAddressClick = navigateToAddAddressScreen,
        address = state.addresses.firstOrNull {
            // Matches an address by name against the open about-delivery modal's addressPlace. The
            // result is null when no modal is open or no name matches; with duplicate names the
            // first one wins.
            it.name == state.aboutDeliveryModalState?.addressPlace
        },
        onEditAddress = { address ->
            model.setAddressToEdit(address)
            navigateToAddAddressScreenWithParams(address)
        },
        addresses = state.addresses,
        onCloseStartEarlyCalendar = model::onCloseStartEarlyCalendar,
        onStartEarlyClick = model::onStartEarlyClick,
        onStartEarlyConfirm = model::onStartEarlyConfirm
    )
}

/**
 * Stateless layout: it only reads OrderDetailsState and forwards callbacks, so it can be driven
 * from previews or tests without a view model.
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
    onSelectedCardChange: (Any?) -> Unit,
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
    // The top bar collapses as content scrolls up and re-expands only when scrolled back to the
    // top; the nestedScroll modifier on the Scaffold feeds it scroll deltas.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    // Status bar height, used as top padding for the sheets drawn outside the Scaffold so their
    // content is not laid under the status bar.
    val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            OrderDetailsTopAppBar(
                state = state.header,
                isActive = isActiveOrder,
                onLogoClick = onNavigateToBack,
                onHelpClick = onNavigateToChat,
                scrollBehavior = scrollBehavior,
            )
        },
        snackbarHost = {
            MFoodSnackbar(
                snackbarHostState = snackbarHostState,
                PaddingValues(top = 64.dp),
            )
        },
        containerColor = MFoodTheme.colors.bgTertiary,
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding)
        ) {
            Box {
                // While a flow is processing, the loader replaces the whole details body, not just
                // part of it.
                if (state.isFlowProcessing) {
                    LoadingState()
                } else {
                    // The body gets its own vertical scroll state, recreated if this branch leaves
                    // and re-enters composition.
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
            visible = state.cardBottomSheetVisible,
            dismiss = { onCardBottomSheetVisibleChange(false) },
            cards = state.cards,
            selected = state.selectedCard,
            onSelectedCardChange = onSelectedCardChange,
            onContinue = onCardSelectionContinue,
        )
    }
    // Each sheet below appears only while its state field is non-null and disappears when the
    // model clears it. Several can be non-null at once, and they are composed in this order.
    state.pauseBannerInfoBottomSheetState?.let { bannerState ->
        PauseBannerInfoBottomSheet(
            state = bannerState,
            onDismissRequest = onClosePauseInfoBottomSheetClick,
            modifier = Modifier.padding(top = topPadding)
        )
    }
    // isVisible is fixed to true because visibility is decided by the nullable state around it.
    state.startEarlyCalendarModalState?.let { startEarlyState ->
        StartEarlyCalendarModalBottomSheet(
            isVisible = true,
            firstDeliveryDateRaw = startEarlyState.firstDeliveryDateRaw,
            availableDates = startEarlyState.availableDates,
            onDismissRequest = onCloseStartEarlyCalendar,
            onDateSelected = onStartEarlyConfirm,
        )
    }
    // The pause coin count comes from the pause banner state, and the matched address is resolved
    // by the caller.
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
    // The confirm callback receives the list of delivery ids chosen in the sheet.
    state.freezeDeliveryModalState?.let { modalState ->
        FreezeDeliveryModalBottomSheet(
            state = modalState,
            onFreezeClick = onFreezeDeliveryConfirmClick,
            onDismissRequest = onCloseFreezeDeliveryModal,
        )
    }
    // The lambda forwards the chosen freeze entry; the caller turns it into delivery and order
    // ids.
    state.unfreezeDeliveryModalState?.let { modalState ->
        UnfreezeDeliveryModalBottomSheet(
            onUnfreezeDeliveryClick = { freeze -> onUnfreezeDeliveryClick(freeze) },
            state = modalState,
            onDismissRequest = onCloseUnfreezeDeliveryModal
        )
    }
    // Gets the full deliveries state next to the freeze details, and confirms with two id lists.
    state.freezeCalendarModalState?.let { modalState ->
        FreezeCalendarModalBottomSheet(
            deliveries = state.deliveries,
            freezeDetails = modalState,
            onDismissRequest = onCloseFreezeCalendarModal,
            onConfirmClick = onFreezeCalendarConfirmClick,
        )
    }
    // Always opens on the first dish, because selectedDishIndex is fixed to 0.
    state.nearestDeliveryDishesModalState?.let { modalState ->
        MFDishDescriptionModalBottomSheet(
            modifier = Modifier.padding(top = topPadding),
            isVisible = true,
            dishes = modalState.dishes,
            selectedDishIndex = 0,
            onDismissRequest = onCloseMenuDishBottomSheet,
        )
    }
}

/**
 * For an active order the title is plain and there is no subtitle. Otherwise the order id is
 * appended and the creation-date subtitle is shown; for example orderId 1024 gives the title
 * followed by " 1024".
 */
@Composable
private fun OrderDetailsTopAppBar(
    state: OrderHeaderState,
    isActive: Boolean,
    onLogoClick: () -> Unit,
    onHelpClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
) {
    val title = stringResource(R.string.order_details_title)
    // Formatted eagerly even when it is unused, because stringResource is composable and cannot be
    // called inside takeIf's lambda.
    val subtitle = stringResource(R.string.order_details_subtitle_date, state.createdDate)

    OrderTopAppBar(
        title = if (isActive) {
            title
        } else {
            "$title ${state.orderId}"
        },
        subtitle = subtitle.takeIf { isActive.not() },
        onNavigateToBack = onLogoClick,
        onNavigateToChat = onHelpClick,
        scrollBehavior = scrollBehavior,
    )
}

@Composable
private fun LoadingState(modifier: Modifier = Modifier) {
    // The indicator sits at the top center, 64dp down, rather than centered on the screen.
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

/**
 * Chooses between the active and the completed layout, mapping the shared state onto each layout's
 * narrower parameters.
 */
@Composable
private fun DetailsContent(
    state: OrderDetailsState,
    isActiveOrder: Boolean,
    onAboutDeliveryClick: (DeliveryState.Show) -> Unit,
    onUnfreezeDeliveryModalShowClick: (DeliveryState.Freeze) -> Unit,
    onFreezeCalendarModalShowClick: () -> Unit,
    onPauseInfoBottomSheetClick: () -> Unit,
    onPayClick: (suspend (String) -> Unit) -> Unit,
    onNavigateToWebView: (suspend (String) -> Unit),
    onMenuClick: () -> Unit,
    onRepeatOrder: () -> Unit,
    onStartEarlyClick: () -> Unit,
    modifier: Modifier = Modifier,
    onNavigateToChat: () -> Unit,
) {
    if (isActiveOrder) {
        // The support phone falls back to an empty string when the region, its info or its phone
        // is null. The start-early banner shows only when both canStartEarly and
        // showStartEarlyButton are true.
        ActiveOrderContent(
            pauseDays = state.pauseBanner.availablePauseCoins,
            onFreezeCalendarModalShowClick = onFreezeCalendarModalShowClick,
            onMenuClick = onMenuClick,
            planInfo = state.planInfo,
            paymentInfo = state.paymentInfo,
            deliveries = state.deliveries,
            onAboutDeliveryClick = onAboutDeliveryClick,
            onUnfreezeDeliveryModalShowClick = onUnfreezeDeliveryModalShowClick,
            onPayClick = onPayClick,
            onNavigateToWebView = onNavigateToWebView,
            supportPhone = state.region?.info?.phone.orEmpty(),
            orderId = state.header.orderId,
            onNavigateToChat = onNavigateToChat,
            onPauseInfoClick = onPauseInfoBottomSheetClick,
            showStartEarly = state.canStartEarly && state.showStartEarlyButton,
            startEarlyLabel = state.firstDeliveryDateFormatted,
            onStartEarlyClick = onStartEarlyClick,
        )
    } else {
        // Completed orders show only the plan, the payment details and, when allowed, a
        // repeat-order button.
        CompletedOrderContent(
            planInfo = state.planInfo,
            paymentInfo = state.paymentInfo,
            showRepeatOrder = state.repeatAvailable,
            onRepeatOrder = onRepeatOrder,
            isRationOutdated = state.rationIsOutdated,
        )
    }
}

/**
 * Active-order layout: pause banner, plan, optional start-early banner, delivery list, payment
 * details and buttons, then the contact and cancel actions with their sheets.
 */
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
    // Sheet visibility lives in local remembered state, not in OrderDetailsState, so it resets
    // when this composable leaves composition or the activity is recreated.
    var isCancelSheetVisible by remember { mutableStateOf(false) }
    var isContactUsSheetVisible by remember { mutableStateOf(false) }
    // This column scrolls itself; the modifier passed to DetailsContent is not forwarded here.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        // The caller's modifier is reused for the banner, with its own width and padding added on
        // top.
        PauseBanner(
            coins = pauseDays,
            onTakePauseClick = onFreezeCalendarModalShowClick,
            onPauseInfoClick = onPauseInfoClick,
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp)
        )
        // White panel with rounded top corners under the pause banner; the 48dp bottom padding
        // plus the final spacer leave room at the end of the scroll.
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
            PlanInfo(planInfo = planInfo)
            // Optional banner, shown only when the caller's combined flags allow it.
            if (showStartEarly) {
                VerticalSpacer(20.dp)
                StartEarlyBanner(
                    firstDeliveryDateFormatted = startEarlyLabel,
                    onStartEarlyClick = onStartEarlyClick
                )
            }
            VerticalSpacer(20.dp)
            Text(
                text = "Доставки",
                color = MFoodTheme.colors.contentPrimary,
                style = MaterialTheme.typography.labelMedium
            )
            VerticalSpacer(12.dp)
            // apply exposes completed and current directly from the deliveries state.
            deliveries.apply {
                // Finished deliveries are folded into a collapsible section with their count, and
                // the section is omitted when there are none.
                if (completed.isNotEmpty()) {
                    Expansion(
                        label = "Завершенные",
                        count = completed.size,
                        content = {
                            VerticalSpacer(12.dp)
                            completed.forEach {
                                // Only cards whose state is DeliveryState.Show open the
                                // about-delivery sheet; a click on any other delivery state does
                                // nothing.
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
                // Current deliveries are always listed expanded, and only these get an unfreeze
                // action.
                current.forEach {
                    VerticalSpacer(12.dp)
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
            // The pay handler receives the URL opener, so payment flows that end in a web page can
            // navigate there.
            PaymentButtonsBlock(
                state = paymentInfo,
                onOpenTinkoffPayment = onPayClick,
                onOpenPaymentUrl = onNavigateToWebView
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
            // The sheet is always composed, and its visible flag decides whether it shows.
            ContactUsBottomSheet(
                visible = isContactUsSheetVisible,
                dismiss = { isContactUsSheetVisible = false },
                onNavigateToChat = onNavigateToChat,
                phone = supportPhone
            )
            VerticalSpacer(8.dp)
            MFoodButton(
                text = stringResource(R.string.cancel_order),
                textColor = MFoodTheme.colors.contentPrimary,
                onClick = {
                    isCancelSheetVisible = true
                },
                modifier = Modifier.height(40.dp),
                containerColor = Color.Transparent,
                textStyle = MFoodTheme.typography.labelMd
            )
            // The cancel sheet can open the contact sheet by setting its flag; the two flags are
            // independent, so both sheets can be visible at once.
            CancelOrderBottomSheet(
                visible = isCancelSheetVisible,
                orderId = orderId,
                dismiss = { isCancelSheetVisible = false },
                navigateToContactUsBottomSheet = { isContactUsSheetVisible = true }
            )
            VerticalSpacer(48.dp)
        }
    }
}

@Composable
private fun PaymentButtonsBlock(
    state: PaymentInfoState,
    onOpenTinkoffPayment: (suspend (String) -> Unit) -> Unit,
    onOpenPaymentUrl: suspend (String) -> Unit,
) {
    // The payment method id picks the button set: none for cash, a schedule with an info link and
    // a branded button for Dolyame, and a generic pay button otherwise.
    when (state.paymentTypeId) {
        // No payment button for this payment type
        PaymentMethod.CASH ->
            Unit
        // Dolyame: schedule, info link and branded pay button
        PaymentMethod.DOLYAME -> {
            VerticalSpacer(24.dp)

            // Context read here so the link listener below can open an external site.
            val context = LocalContext.current

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The installment schedule is computed from the full order price.
                DolyameSchedule(
                    productPrice = state.price
                )

                // Only the domain part is a link. A Clickable annotation hands the click to the
                // app's openSite extension instead of letting the text system open the URL itself.
                val annotated = buildAnnotatedString {
                    append("Подробности на ")
                    val link = LinkAnnotation.Clickable(tag = "URL",
                        linkInteractionListener = {
                            context.openSite(url = "https://dolyame.ru")
                        }
                    )

                    withLink(link) {
                        withStyle(
                            style = SpanStyle(
                                color = MFoodTheme.colors.contentBrand,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("dolyame.ru")
                        }
                    }
                }

                // Centered, muted text under the schedule, spanning the full width.
                Text(
                    text = annotated,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),

                    style = MFoodTheme.typography.bodySm.copy(
                        color = Color(0x66000000),
                        textAlign = TextAlign.Center
                    )
                )

                // Branded button with the Dolyame logo; its click goes through the same payment
                // handler as the generic button.
                MFoodButton(
                    text = stringResource(R.string.pay),
                    containerColor = MFoodTheme.colors.lineWhite,
                    modifier = Modifier.padding(top = 12.dp),
                    textColor = MFoodTheme.colors.lineBlack,
                    icon = R.drawable.ic_dolyame_logo,
                    onClick = {
                        onOpenTinkoffPayment(onOpenPaymentUrl)
                    }
                )
            }
        }
        else -> {
            VerticalSpacer(24.dp)
            // Generic pay button for every method that is neither cash nor Dolyame.
            MFoodButton(
                text =  stringResource(R.string.pay),
                onClick = {
                    onOpenTinkoffPayment(onOpenPaymentUrl)
                }
            )
        }
    }
}

/**
 * Thin accessors that read and write a MutableState flag.
 */
private fun isCancelRequestDialogShown(showCancelOutsideTimeRequestDialog: androidx.compose.runtime.MutableState<Boolean>): Boolean = showCancelOutsideTimeRequestDialog.value

private fun setCancelRequestDialogShown(showCancelOutsideTimeRequestDialog: androidx.compose.runtime.MutableState<Boolean>, shown: Boolean) {
    showCancelOutsideTimeRequestDialog.value = shown
}

private fun isCancelConsultantDialogShown(showCancelOutsideTimeConsultantDialog: androidx.compose.runtime.MutableState<Boolean>): Boolean = showCancelOutsideTimeConsultantDialog.value

private fun setCancelConsultantDialogShown(showCancelOutsideTimeConsultantDialog: androidx.compose.runtime.MutableState<Boolean>, shown: Boolean) {
    showCancelOutsideTimeConsultantDialog.value = shown
}

/**
 * Completed-order layout: plan, optional outdated-ration notice, payment details and an optional
 * repeat button.
 */
@Composable
fun CompletedOrderContent(
    modifier: Modifier = Modifier,
    planInfo: PlanInfoState,
    paymentInfo: PaymentInfoState,
    showRepeatOrder: Boolean,
    onRepeatOrder: () -> Unit,
    isRationOutdated: Boolean,
) {
    // Modifier order matters: the background is drawn first and covers the padding, and scrolling
    // applies inside the horizontal padding.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(
                color = MFoodTheme.colors.contentPrimaryInv,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp
                )
            )
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VerticalSpacer(20.dp)
        PlanInfo(planInfo)
        VerticalSpacer(16.dp)

        // Shown when the ordered ration is marked outdated.
        if (isRationOutdated) {
            MFoodNotification(
                text = stringResource(R.string.ration_is_outdated),
                icon = R.drawable.ic_info,
                textColor = MFoodTheme.colors.contentPrimary,
                backgroundColor = MFoodTheme.colors.bgSystemInfo
            )
            VerticalSpacer(16.dp)
        }

        PaymentInfo(paymentInfo)

        // The repeat button and its spacer appear only when repeating is available.
        if (showRepeatOrder) {
            VerticalSpacer(16.dp)
            MFoodButton(
                stringResource(R.string.order_button_repeat_order),
                onClick = onRepeatOrder
            )
        }
    }
}

/**
 * Builds plural-aware tags; each count picks the plural form and is also inserted as the number,
 * so a days value of 5 selects the form for 5 and shows 5.
 */
@Composable
private fun PlanInfo(planInfo: PlanInfoState) {
    val daysText = pluralStringResource(
        R.plurals.order_details_days_count,
        planInfo.days,
        planInfo.days
    )

    // dishCount is optional; when it is null the meals tag is null and listOfNotNull leaves it
    // out.
    val mealsText = planInfo.dishCount?.let {
        pluralStringResource(
            R.plurals.order_details_meals_count,
            it,
            it
        )
    }

    val deliveriesText = pluralStringResource(
        R.plurals.order_details_deliveries_count,
        planInfo.deliveriesCount,
        planInfo.deliveriesCount
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The program name is wrapped in guillemets.
        Text(
            text = "«${planInfo.programName}»",
            color = MFoodTheme.colors.contentPrimary,
            style = MaterialTheme.typography.titleMedium
        )
        // The weighted spacer pushes the tags to the right edge of the row.
        Spacer(modifier = Modifier.weight(1f))
        // Tags appear in the order meals, days, deliveries.
        MfoodPlanTagsBlock(
            tags = listOfNotNull(
                mealsText,
                daysText,
                deliveriesText
            )
        )
    }
}

// Payment information block of the order details: ration period, payment type,
// discount, bonuses and the resulting price.
@Composable
private fun PaymentInfo(
    state: PaymentInfoState,
    modifier: Modifier = Modifier
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // The ration period row always shows, with the start and end dates put into one formatted
    // string.
    InfoRow(
        stringResource(R.string.order_details_ration_period),
        stringResource(
            R.string.order_details_ration_period_date,
            state.rationStartDate,
            state.rationEndDate
        )
    )

    VerticalSpacer(8.dp)

    // The payment row is skipped when the payment type text is empty.
    if (state.paymentType.isNotEmpty()) {
        InfoRow(
            stringResource(R.string.payment),
            state.paymentType
        )
        VerticalSpacer(8.dp)
    }

    // Shown only for a non-zero discount. The value is prefixed with an en dash and followed by a
    // hair space and the ruble sign, so a discount of 300 reads as "–300 ₽" with thin spacing.
    if (state.discount != 0) {
        InfoRow(
            stringResource(R.string.discount),
            "\u2013\u200A${state.discount}\u200A\u20BD",
            color = MFoodTheme.colors.contentSystemInfo
        )
        VerticalSpacer(8.dp)
    }

    // Shown only for non-zero bonuses, with a plus sign and a hair space before the number.
    if (state.bonuses != 0) {
        InfoRow(
            stringResource(R.string.order_details_received_bonuses),
            "+\u200A${state.bonuses}",
            color = MFoodTheme.colors.contentSystemPositive
        )
        VerticalSpacer(8.dp)
    }

    VerticalSpacer(16.dp)

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.order_details_price_result),
            style = MFoodTheme.typography.titleSm,
            color = MFoodTheme.colors.contentPrimary
        )

        Spacer(modifier = Modifier.weight(1f))

        // When the full price differs from the amount due, the price is shown struck through
        // before it, with both numbers formatted by formatWithSpaces.
        if (state.price != state.amount) {
            Text(
                text = "${state.price.formatWithSpaces()}\u200A\u20BD",
                style = MFoodTheme.typography.labelLg,
                color = MFoodTheme.colors.contentSecondary,
                textDecoration = TextDecoration.LineThrough
            )
            HorizontalSpacer(8.dp)
        }

        // The amount due is always shown, in the larger title style.
        Text(
            text = "${state.amount.formatWithSpaces()}\u200A\u20BD",
            style = MFoodTheme.typography.titleMd,
            color = MFoodTheme.colors.contentPrimary
        )
    }
}

/**
 * The label is on the left and the value on the right; a null color falls back to the primary
 * content color.
 */
@Composable
private fun InfoRow(label: String, value: String, color: Color? = null) = Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top
) {
    Text(
        text = label,
        style = MFoodTheme.typography.bodySm,
        color = MFoodTheme.colors.contentSecondary
    )

    Text(
        text = value,
        style = MFoodTheme.typography.labelSm,
        color = color ?: MFoodTheme.colors.contentPrimary
    )
}
