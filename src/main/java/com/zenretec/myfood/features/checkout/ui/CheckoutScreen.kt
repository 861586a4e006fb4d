/*
 * Drives the checkout flow: a stateful wrapper connects CheckoutViewModel to a stateless
 * CheckoutScreen that draws whichever state variant is current. State flows down from model.state,
 * collected with lifecycle awareness. User actions flow back up as model method references, and
 * paying goes through payCheckout inside the model's error-handling launcher. Side effects run in
 * separate LaunchedEffects: payment launcher wiring, address reload, web-close handling, a Mindbox
 * event and an AppMetrica screen view. In the Show branch, error flags, block positions and a
 * scroll trigger are shared with CheckoutScreenContent, which sets them, while this screen's
 * effect reads them to scroll.
 */
package com.zenretec.myfood.features.checkout.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import com.zenretec.myfood.R
import com.zenretec.myfood.app.MFoodActivity
import com.zenretec.myfood.app.LocalCloudPaymentsLauncher
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.analytics.AppmetricaService
import com.zenretec.myfood.features.checkout.model.CheckoutEvent
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel
import com.zenretec.myfood.features.order.ui.components.OrderTopAppBar
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodSnackbarPosition
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.androidx.compose.koinViewModel

/**
 * Keeps screen-level state (state collection, snackbar host, payment wiring, analytics) here so
 * that CheckoutScreen below only receives plain values and callbacks.
 */
@Composable
fun CheckoutScreenWrapper(
    navigateToAddAddressScreen: () -> Unit,
    navigateToAddAddressScreenWithParams: (Address) -> Unit,
    onNavigateToBack: () -> Unit,
    navigateToOffer: () -> Unit,
    navigateToPolicy: () -> Unit,
    navigateToWebview: (String) -> Unit,
    navigateToOrder: (Int) -> Unit,
    onNavigateToChat: () -> Unit,
    addressSavedResult: Boolean?,
    webClosedResult: Boolean?,
    model: CheckoutViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val state = model.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The CompositionLocal may provide null, in which case the effect below registers no payment
    // launcher or callback.
    val launcher = LocalCloudPaymentsLauncher.current
    // A safe cast: when the context is not an MFoodActivity, activity is null and payment results
    // are not routed back to this screen.
    val activity = (context as? MFoodActivity)
    val snackbarHostState = rememberSnackbarHostState()
    // Remembers which program id the Mindbox checkout event was last sent for, so ordinary state
    // updates such as typing a name do not resend it. It uses plain remember, so it resets when
    // the wrapper leaves composition and is not saved across configuration changes.
    var lastProgramId by remember { mutableStateOf<Int?>(null) }
    // Each event is shown in a coroutine from the remembered scope, so a snackbar that suspends
    // does not block collection of later events. That scope is cancelled when the wrapper leaves
    // composition.
    com.zenretec.myfood.core.navigation.ObserveAsEvents(model.event) { event ->
        when (event) {
            is CheckoutEvent.ShowDeliveryDateError -> scope.launch { showDeliveryDateError(snackbarHostState, event) }
        }
    }
    // Keyed on launcher and activity, so if either changes the callbacks are registered again with
    // the new objects.
    LaunchedEffect(launcher, activity) {
        if (launcher != null && activity != null) {

            // The order screen is opened whatever the payment status is
            activity.setPaymentResultCallback {
                // The order id is read when the callback fires, not when it is registered, so it
                // picks up the response of the latest order. If there is no response or no id,
                // nothing happens.
                model.currentOrderResponse?.orderId?.let(navigateToOrder)
            }

            // Hands the model a way to start the payments SDK, so the model triggers payment
            // without holding the launcher type itself.
            model.setCloudPaymentsLauncher { sdkParams ->
                launcher.launch(sdkParams)
            }
        }
    }

    // Keyed on the result value, so a repeated true does not rerun the effect. A true that arrives
    // while the state is not Show is ignored and does not reload.
    LaunchedEffect(addressSavedResult) {
        if (addressSavedResult == true && state.value is CheckoutScreenState.Show) {
            model.reloadAddresses()
        }
    }
    // The handler runs inside launchWithErrorHandling, so failures in onWebClosed are left to the
    // model's error handling instead of crashing this effect.
    LaunchedEffect(webClosedResult) {
        if (webClosedResult == true) {
            model.launchWithErrorHandling {
                onWebClosed(model)
            }
        }
    }
    // Reruns on every new state value. The programId check keeps the Mindbox call to once per
    // program; for example, updates while programId stays 5 are skipped, and a switch to 7 sends
    // again.
    LaunchedEffect(state.value) {
        val currentState = state.value
        if (currentState is CheckoutScreenState.Show && lastProgramId != currentState.programId) {
            mindboxViewCheckout(model, context, state)
            // Set only after the suspend call returns. If a newer state cancels this effect while
            // getUser is pending, the id is not recorded and the next run tries again.
            lastProgramId = currentState.programId
        }
    }
    LaunchedEffect(Unit) {
        // firstOrNull takes only the first emitted user, or null if the flow completes empty, and
        // that possibly null user is passed to the report. Keyed on Unit, it runs once each time
        // the wrapper enters composition.
        val user = model.userRepository.getUser().firstOrNull()
        AppmetricaService.reportCheckoutScreenViewed(context, user)
    }

    // Each model method reference is wrapped in remember(model) so the same function instance is
    // passed on every recomposition instead of a fresh bound reference.
    CheckoutScreen(
        snackbarHostState = snackbarHostState,
        onAddAddressClick = navigateToAddAddressScreen,
        state = state.value,
        onNavigateToBack = onNavigateToBack,
        onNavigateToChat = onNavigateToChat,
        onSelectAddress = remember(model) { model::onSelectAddress },
        onEditAddress = navigateToAddAddressScreenWithParams,
        onDeliveryDateSelected = remember(model) { model::onDeliveryDateSelected },
        onIntervalSelected = remember(model) { model::onIntervalSelected },
        onNameChanged = remember(model) { model::onNameChanged },
        onPhoneChanged = remember(model) { model::onPhoneChanged },
        onEmailChanged = remember(model) { model::onEmailChanged },
        onAnotherRecipientNameChanged = remember(model) { model::onAnotherRecipientNameChanged },
        onAnotherRecipientPhoneChanged = remember(model) { model::onAnotherRecipientPhoneChanged },
        onBonusesEnabled = remember(model) { model::onBonusesEnabled },
        onValidatePromocode = remember(model) { model::validatePromocode },
        onPromocodeChanged = remember(model) { model::onPromocodeChanged },
        onMealsCountDecreased = remember(model) { model::onMealsCountDecreased },
        onMealsCountIncreased = remember(model) { model::onMealsCountIncreased },
        onSelectPaymentMethod = remember(model) { model::onSelectPaymentMethod },
        onPriceWithDiscountChange = remember(model) { model::onPriceWithDiscountChange },
        navigateToOffer = navigateToOffer,
        navigateToPolicy = navigateToPolicy,
        onPay = remember(state, model, context, navigateToWebview, navigateToOrder) {
            {
                // state.value is read when the pay action fires, not when the lambda is built. The
                // cast depends on onPay only being reachable from content drawn in the Show
                // branch.
                val showState = state.value as CheckoutScreenState.Show
                // Keys for the enclosing remember are the State holder, model, context and the two
                // navigation lambdas, so the lambda survives state changes and still sees the
                // latest value.
                model.launchWithErrorHandling {
                    payCheckout(
                        model,
                        context,
                        showState,
                        navigateToWebview,
                        navigateToOrder
                    )
                }
            }
        },
        onCardBottomSheetVisibleChange = remember(model) { model::onCardBottomSheetVisibleChange },
        onSelectedCardChange = remember(model) { model::onSelectedCardChange },
        onCardSelectionContinue = remember(model) { model::onCardSelectionContinue },
        onSetSaveCard = remember(model) { model::onSetSaveCard },
        onCutlerySwitchChange = remember(model) { model::onCutlerySwitchChange },
        onAnotherRecipientSwitchChange = remember(model) { model::onAnotherRecipientSwitchChange },
    )
}

/**
 * Sends the Mindbox "Checkout" operation for the program shown in the current Show state, with the
 * user's phone and whether they are new.
 */
private suspend fun mindboxViewCheckout(
    model: CheckoutViewModel,
    context: Context,
    state: State<CheckoutScreenState>
) {
    // The user is fetched before state.value is read below, so the JSON uses whichever state is
    // current once this suspension returns.
    val user = model.userRepository.getUser().firstOrNull()
    // If the user or phone is null, phone.toString() gives the text null, and it is sent as that
    // quoted string.
    val phone = user?.phone
    // Only isNew == true picks the first purchase-type label; false and null both pick the second.
    val isNew = user?.isNew
    if (state.value is CheckoutScreenState.Show) {
        val stateValue = state.value as CheckoutScreenState.Show
        // Built as a raw string template: only the phone goes through JSONObject.quote. programId,
        // calories, programLength and priceId are inserted unquoted, so they appear as bare JSON
        // values.
        val json = """
                {
                    "customer": {
                        "mobilePhone": ${JSONObject.quote(phone.toString())}
                    },
                    "productList": [
                        {
                            "count": 1,
                            "product": {
                                "ids": {
                                   "packageID": ${stateValue.programId}
                                }
                            },
                            "customFields": {
                                "packagesCalor": ${stateValue.calories},
                                "purchaseTypeName": "${if (isNew == true) "новый" else "продленец"}",
                                "pricesPackageLength": ${stateValue.programLength},
                                "priceId": ${stateValue.priceId}
                            }
                        }
                    ]
                }
                """

        // Passes the JSON as the body of the asynchronous "Checkout" operation; this function does
        // not wait for or inspect its outcome.
        Mindbox.executeAsyncOperation(
            context,
            "Checkout",
            json,
        )
    }
}

/**
 * Stateless renderer: it turns a CheckoutScreenState into UI and forwards every interaction
 * through the supplied callbacks. Most callbacks default to no-ops so previews can omit them.
 */
@Composable
fun CheckoutScreen(
    snackbarHostState: SnackbarHostState = rememberSnackbarHostState(),
    onAddAddressClick: () -> Unit,
    state: CheckoutScreenState,
    onNavigateToBack: () -> Unit,
    onNavigateToChat: () -> Unit,
    onSelectAddress: (Address) -> Unit,
    onEditAddress: (Address) -> Unit,
    onDeliveryDateSelected: (date: String) -> Unit,
    onIntervalSelected: (interval: String) -> Unit,
    onNameChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onAnotherRecipientNameChanged: (String?) -> Unit,
    onAnotherRecipientPhoneChanged: (String?) -> Unit,
    onBonusesEnabled: (Int?) -> Unit,
    onValidatePromocode: suspend (
        code: String,
        onSuccess: (value: String) -> Unit,
        onFailure: (value: String) -> Unit,
    ) -> Unit,
    onPromocodeChanged: (
        promocode: String?,
        description: String?,
        action: String?,
        typeId: Int?,
        type: String?
    ) -> Unit,
    onMealsCountDecreased: () -> Unit = {},
    onMealsCountIncreased: () -> Unit = {},
    onSelectPaymentMethod: (PaymentTypeInfo) -> Unit = {},
    onPriceWithDiscountChange: (Int?) -> Unit = {},
    navigateToOffer: () -> Unit = {},
    navigateToPolicy: () -> Unit = {},
    onPay: () -> Unit = {},
    onCardBottomSheetVisibleChange: (Boolean) -> Unit = {},
    onSelectedCardChange: (Any?) -> Unit = {},
    onCardSelectionContinue: () -> Unit = {},
    onSetSaveCard: (Boolean) -> Unit,
    onCutlerySwitchChange: (Boolean) -> Unit,
    onAnotherRecipientSwitchChange: (Boolean) -> Unit,
    isPreview: Boolean? = false
) {
    when (state) {
        is CheckoutScreenState.Show -> {
            // Error flags, block positions and the scroll trigger live inside the Show branch.
            // Leaving Show, for example for Loading, discards them and resets them to false or 0.
            val showAddressError = remember { mutableStateOf(false) }
            val showPhoneError = remember { mutableStateOf(false) }
            val showNameError = remember { mutableStateOf(false) }
            val showEmailError = remember { mutableStateOf(false) }

            val showAnotherRecipientNameError = remember { mutableStateOf(false) }
            val showAnotherRecipientPhoneError = remember { mutableStateOf(false) }
            val scrollState = rememberScrollState()
            // The content reports each block's vertical scroll offset into these holders. Before
            // that happens they stay 0, so a scroll to an unmeasured block goes to the top.
            val firstDeliveryBlockPosition = remember { mutableFloatStateOf(0f) }
            val yourDataBlockPosition = remember { mutableFloatStateOf(0f) }
            val anotherRecipientBlockPosition = remember { mutableFloatStateOf(0f) }
            // Passed to the content as a counter. Changing its value reruns the scroll effect even
            // when no error flag changed.
            val scrollTrigger = remember { mutableIntStateOf(0) }


            // The same behavior is given to the Scaffold's nestedScroll and to the top bar, so the
            // bar collapses and expands as the content scrolls.
            val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()

            // Scrolls to the first block that shows a validation error
            LaunchedEffect(
                showAddressError.value,
                showPhoneError.value,
                showNameError.value,
                showEmailError.value,
                showAnotherRecipientNameError.value,
                showAnotherRecipientPhoneError.value,
                scrollTrigger.intValue,
            ) {
                // Only one target is scrolled to, in this priority: address block, then the
                // other-recipient block, then the your-data block. scrollTrigger is also a key,
                // so a repeated failed check while an error flag is still set scrolls again. Positions
                // are floats and are truncated toward zero by toInt.
                if (showAddressError.value) {
                    scrollState.animateScrollTo(firstDeliveryBlockPosition.floatValue.toInt())
                } else if (showAnotherRecipientNameError.value || showAnotherRecipientPhoneError.value) {
                    scrollState.animateScrollTo(anotherRecipientBlockPosition.floatValue.toInt())
                } else if (showPhoneError.value || showNameError.value || showEmailError.value) {
                    scrollState.animateScrollTo(yourDataBlockPosition.floatValue.toInt())
                }
            }

            val screenContainerColor = MFoodTheme.colors.bgSecondary
            // CheckoutScreenContent is called with all callbacks and shared holders, and the
            // result is invoked with the Scaffold's innerPadding so the content stays clear of the
            // top bar.
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                topBar = {
                    OrderTopAppBar(
                        title = stringResource(R.string.checkout),
                        modifier = Modifier.statusBarsPadding(),
                        onNavigateToBack = onNavigateToBack,
                        onNavigateToChat = onNavigateToChat,
                        scrollBehavior = scrollBehavior,
                        showChatIcon = true
                    )
                },
                snackbarHost = {
                    MFoodSnackbar(
                        snackbarHostState = snackbarHostState,
                        paddings = PaddingValues(top = 24.dp),
                        modifier = Modifier.statusBarsPadding(),
                        position = MFoodSnackbarPosition.Top
                    )
                },
                containerColor = screenContainerColor,
                content = { innerPadding ->
                    CheckoutScreenContent(
                        scrollState = scrollState,
                        state = state,
                        onMealsCountDecreased = onMealsCountDecreased,
                        onMealsCountIncreased = onMealsCountIncreased,
                        isPreview = isPreview,
                        onAddAddressClick = onAddAddressClick,
                        onSelectAddress = onSelectAddress,
                        onEditAddress = onEditAddress,
                        onDeliveryDateSelected = onDeliveryDateSelected,
                        onIntervalSelected = onIntervalSelected,
                        onNameChanged = onNameChanged,
                        onPhoneChanged = onPhoneChanged,
                        onEmailChanged = onEmailChanged,
                        onAnotherRecipientNameChanged = onAnotherRecipientNameChanged,
                        onAnotherRecipientPhoneChanged = onAnotherRecipientPhoneChanged,
                        onAnotherRecipientSwitchChange = onAnotherRecipientSwitchChange,
                        onPriceWithDiscountChange = onPriceWithDiscountChange,
                        onBonusesEnabled = onBonusesEnabled,
                        onPromocodeChanged = onPromocodeChanged,
                        onValidatePromocode = onValidatePromocode,
                        onSelectPaymentMethod = onSelectPaymentMethod,
                        onSetSaveCard = onSetSaveCard,
                        snackbarHostState = snackbarHostState,
                        onNavigateToOffer = navigateToOffer,
                        onNavigateToPrivacy = navigateToPolicy,
                        onCreateOrder = onPay,
                        showAddressError = showAddressError,
                        firstDeliveryBlockPosition = firstDeliveryBlockPosition,
                        showPhoneError = showPhoneError,
                        showNameError = showNameError,
                        showEmailError = showEmailError,
                        yourDataBlockPosition = yourDataBlockPosition,
                        showAnotherRecipientNameError = showAnotherRecipientNameError,
                        showAnotherRecipientPhoneError = showAnotherRecipientPhoneError,
                        anotherRecipientBlockPosition = anotherRecipientBlockPosition,
                        scrollTrigger = scrollTrigger,
                        onCutlerySwitchChange = onCutlerySwitchChange
                    )(innerPadding)
                }
            )
            // Drawn after the Scaffold, outside its content, and only in the Show branch; its
            // visibility, cards and selection all come from the current state.
            CardListBottomSheet(
                visible = state.cardBottomSheetVisible,
                dismiss = remember(onCardBottomSheetVisibleChange, onCardSelectionContinue) {
                    {
                        // Dismissing the sheet first hides it, then runs the same continue action
                        // as the sheet's button, so closing it still goes ahead with the current
                        // card selection.
                        onCardBottomSheetVisibleChange(false)
                        onCardSelectionContinue()
                    }
                },
                cards = state.cards,
                selected = state.selectedCard,
                onSelectedCardChange = onSelectedCardChange,
                onContinue = onCardSelectionContinue
            )
        }

        is CheckoutScreenState.Error -> {
            // Error shows fixed text only; this branch offers no retry action or navigation.
            Text("Произошла ошибка")
        }

        // Initial and Loading render the same placeholder text, so the user cannot tell them
        // apart.
        CheckoutScreenState.Initial -> {
            Text("Загрузка...")
        }

        CheckoutScreenState.Loading -> {
            Text("Загрузка...")
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {

    }
}
