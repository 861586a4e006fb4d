/*
 * Renders the orders screen: a collapsing top bar, a tab switch between active and completed
 * orders, a paged list of order cards, an empty state, and a bottom-sheet calendar for moving an
 * order to an earlier date. OrderScreen is the stateful entry point. It collects OrderState from
 * the Koin-provided OrderViewModel, reports one page view to Mindbox, and turns one-off
 * OrderEvents into navigation or snackbars. The composables below it are stateless and receive
 * only state and callbacks. User actions go up through ViewModel method references, the ViewModel
 * updates state, and recomposition redraws the list or the sheet.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.onReachedEnd
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.order.ui.components.OrderTopAppBar
import com.zenretec.myfood.features.order.ui.components.StartEarlyCalendarModalBottomSheet
import com.zenretec.myfood.features.order.ui.order.components.ActiveOrderCard
import com.zenretec.myfood.features.order.ui.order.components.CompletedOrderCard
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodTab
import com.zenretec.myfood.resources.components.MFoodTabButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * Navigation lambdas come from the caller, and viewModel defaults to the Koin instance, so callers
 * normally pass only the five navigation callbacks.
 */
@Composable
fun OrderScreen(
    onNavigateToLogin: () -> Unit,
    onNavigateToRation: () -> Unit,
    onNavigateToChat: () -> Unit,
    onNavigateToOrderDetails: (Int) -> Unit,
    onNavigateToCheckout: (CheckoutInitialDataModel) -> Unit,
    viewModel: OrderViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // screen gets no state updates while it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The same host is handed to the Scaffold's snackbar slot, so event handlers and the visible
    // snackbar share one queue.
    val snackbarHostState = rememberSnackbarHostState()
    // The scope is tied to this composition, so snackbar coroutines launched from it are cancelled
    // when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Keyed on Unit, this runs once when OrderScreen enters composition, not on each
    // recomposition. It takes only the first emission of the user flow, so later user changes do
    // not resend the event. If the flow ends without emitting, user is null and the phone is sent
    // as null.
    LaunchedEffect(Unit) {
        val user = viewModel.userRepository.getUser().firstOrNull()

        // Reports the orders page view to Mindbox, identifying the customer by phone when one is
        // known.
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewOrders",
            operationBody = OperationBodyRequest(
                customer = CustomerRequest(phone = user?.phone),
            ),
        )
    }

    // RepeatOrder goes straight to checkout with the initial data the ViewModel built. Both
    // move-early outcomes are shown as snackbars instead of navigating.
    ObserveAsEvents(viewModel.event) { event: OrderEvent ->
        when (event) {
            is OrderEvent.RepeatOrder -> onNavigateToCheckout(event.initialDataModel)
            is OrderEvent.MoveEarlySuccess -> {
                // Launched in the screen scope rather than run inside the event handler, so the
                // snackbar work runs in its own coroutine tied to this screen.
                coroutineScope.launch {
                    moveEarlySuccessSnackbar(snackbarHostState, event)
                }
            }

            is OrderEvent.MoveEarlyError -> {
                coroutineScope.launch {
                    moveErrorSnackbar(snackbarHostState)
                }
            }
        }
    }

    // Passes method references so that the content composables have no dependency on the
    // ViewModel.
    OrderScreenContent(
        state = state,
        snackbarHostState = snackbarHostState,
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToRation = onNavigateToRation,
        onNavigateToChat = onNavigateToChat,
        onNavigateToOrderDetails = onNavigateToOrderDetails,
        onOrdersTabClick = viewModel::onOrdersTabClick,
        loadMoreOrders = viewModel::loadMoreOrders,
        onRepeatOrder = viewModel::onRepeatOrder,
        onStartEarlyClick = viewModel::onStartEarlyClick,
    )

    // The sheet exists only while state.startEarlyOrder is non-null, which is why isVisible is
    // fixed at true. Hiding the sheet depends on the ViewModel changing that field. A selected
    // date is sent with the captured order's id to onMoveOrderEarly.
    state.startEarlyOrder?.let { startEarlyOrder ->
        StartEarlyCalendarModalBottomSheet(
            isVisible = true,
            firstDeliveryDateRaw = startEarlyOrder.firstDeliveryDateRaw,
            availableDates = startEarlyOrder.startEarlyAvailableDates,
            onDismissRequest = viewModel::onCloseStartEarlyCalendar,
            onDateSelected = { deliveryDate ->
                viewModel.onMoveOrderEarly(
                    orderId = startEarlyOrder.orderId,
                    newDate = deliveryDate
                )
            }
        )
    }
}

/**
 * When OrderScreenContent is called outside OrderScreen, snackbarHostState defaults to a freshly
 * remembered host. The four Int arguments of onRepeatOrder are passed through unchanged to
 * CompletedOrderCard.
 */
@Composable
internal fun OrderScreenContent(
    state: OrderState,
    snackbarHostState: SnackbarHostState = rememberSnackbarHostState(),
    onNavigateToLogin: () -> Unit,
    onNavigateToRation: () -> Unit,
    onNavigateToChat: () -> Unit,
    onNavigateToOrderDetails: (Int) -> Unit,
    onOrdersTabClick: (Boolean) -> Unit,
    loadMoreOrders: () -> Unit,
    onRepeatOrder: (Int, Int, Int, Int) -> Unit,
    onStartEarlyClick: (OrderItem) -> Unit,
) {
    // The top bar collapses as the list scrolls up and expands again only when the list returns to
    // its top. The nestedScroll modifier on the Scaffold feeds it scroll deltas from the
    // LazyColumn.
    val scrollState = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()

    Scaffold(
        modifier = Modifier.nestedScroll(scrollState.nestedScrollConnection),
        topBar = {
            OrderTopAppBar(
                title = stringResource(R.string.order_title),
                showChatIcon = state.isLoggedIn,
                onNavigateToChat = onNavigateToChat,
                scrollBehavior = scrollState,
            )
        },
        snackbarHost = {
            MFoodSnackbar(
                snackbarHostState,
                PaddingValues(top = 64.dp),
            )
        },
        containerColor = MFoodTheme.colors.bgTertiary,
        content = { innerPadding ->
            Box(modifier = Modifier.padding(innerPadding)) {
                val activeList = if (state.isActiveTab) state.activeOrders else state.inactiveOrders
                // The empty state needs loading to be finished and both lists to be empty. If
                // either tab has orders, the tabs stay visible even when the selected tab's list
                // is empty. For example, with zero active orders, three completed orders and the
                // active tab selected, the tabs show with no cards under them.
                if (!state.isLoading && state.activeOrders.isEmpty() && state.inactiveOrders.isEmpty()) {
                    EmptyOrdersSection(
                        isLoggedIn = state.isLoggedIn,
                        onNavigateToRation = onNavigateToRation,
                        onNavigateToLogin = onNavigateToLogin,
                    )
                } else {
                    OrdersContent(
                        state = state,
                        onOrdersTabClick = onOrdersTabClick,
                        onNavigateToOrderDetails = onNavigateToOrderDetails,
                        loadMoreOrders = loadMoreOrders,
                        onRepeatOrder = onRepeatOrder,
                        onStartEarlyClick = onStartEarlyClick,
                    )
                }
            }
        },
    )
}

@Composable
fun OrdersContent(
    state: OrderState,
    onOrdersTabClick: (Boolean) -> Unit,
    onNavigateToOrderDetails: (Int) -> Unit,
    loadMoreOrders: () -> Unit,
    onRepeatOrder: (Int, Int, Int, Int) -> Unit,
    onStartEarlyClick: (OrderItem) -> Unit,
) {
    // Picks the list for the selected tab. For example, isActiveTab = false shows inactiveOrders,
    // drawn as completed cards.
    val activeList = if (state.isActiveTab) state.activeOrders else state.inactiveOrders
    val lazyGridState = rememberLazyListState()

    // Passes loadMoreOrders to onReachedEnd on this list state, so loading further orders starts
    // from the scroll state rather than from any item lambda.
    lazyGridState.onReachedEnd(onLoadMore = loadMoreOrders)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 100.dp),
        state = lazyGridState,
    ) {
        // The tabs are the first list item, so they scroll away with the cards instead of staying
        // pinned.
        item {
            OrdersTabsSection(
                isActiveTab = state.isActiveTab,
                onTabClick = onOrdersTabClick
            )
        }

        // No item key is given, so item identity follows list position. Each start-early lambda
        // captures its own item, so the ViewModel receives the full OrderItem and not only its id.
        itemsIndexed(items = activeList) { _, item ->
            OrderListItem(
                item = item,
                isActive = state.isActiveTab,
                onOrderClick = onNavigateToOrderDetails,
                onRepeatOrder = onRepeatOrder,
                onStartEarlyClick = { onStartEarlyClick.invoke(item) },
                isRepeatEnabled = item.repeatAvailable,
            )
        }

        // The spinner is added after the cards, so during a page load it appears below the items
        // already shown. On a first load with both lists empty, the screen shows the tabs with
        // only the spinner, because the empty state waits for isLoading to be false.
        if (state.isLoading) {
            item { LoadingSection() }
        }
    }
}

/**
 * Clicking a tab reports true for active and false for completed. The two selected flags are
 * complementary, so exactly one tab is highlighted.
 */
@Composable
internal fun OrdersTabsSection(
    isActiveTab: Boolean,
    onTabClick: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    MFoodTab(
        tabs = listOf(
            MFoodTabButton(
                label = stringResource(R.string.order_tab_active),
                onClick = { onTabClick(true) },
                selected = isActiveTab,
            ),
            MFoodTabButton(
                label = stringResource(R.string.order_tab_completed),
                onClick = { onTabClick(false) },
                selected = !isActiveTab,
            ),
        ),
        modifier = modifier.padding(horizontal = 20.dp)
    )
}

/**
 * The card type follows the selected tab, not a field of the item. Active cards offer start-early.
 * Completed cards offer repeat, with the button shown only when isRepeatEnabled is true. Both card
 * types open details with item.orderId.
 */
@Composable
internal fun OrderListItem(
    item: OrderItem,
    isActive: Boolean,
    onOrderClick: (Int) -> Unit,
    onRepeatOrder: (Int, Int, Int, Int) -> Unit,
    onStartEarlyClick: () -> Unit,
    modifier: Modifier = Modifier,
    isRepeatEnabled: Boolean,
) {
    if (isActive) {
        ActiveOrderCard(
            order = item,
            onAboutOrderClick = { onOrderClick(item.orderId) },
            onStartEarlyClick = onStartEarlyClick,
            modifier = modifier,
        )
    } else {
        CompletedOrderCard(
            order = item,
            onAboutOrderClick = { onOrderClick(item.orderId) },
            onRepeatOrderClick = onRepeatOrder,
            showRepeatButton = isRepeatEnabled,
            modifier = modifier,
        )
    }
}

/**
 * Centers a 40 dp spinner in the brand line colour within the space its list item is given.
 */
@Composable
internal fun LoadingSection() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(40.dp),
            color = MFoodTheme.colors.lineBrand,
        )
    }
}

/**
 * Shown when there are no orders in either tab. The message depends on isLoggedIn, the ration
 * button is always present, and only guests also get a login button.
 */
@Composable
private fun EmptyOrdersSection(
    isLoggedIn: Boolean,
    onNavigateToRation: () -> Unit,
    onNavigateToLogin: () -> Unit,
) {
    // The background with rounded top corners is drawn before the padding modifiers, so it spans
    // the full width while the padding only insets the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = MFoodTheme.colors.bgBase,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                )
            )
            .padding(horizontal = 32.dp)
            .padding(top = 56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.empty_state),
            contentDescription = null,
            modifier = Modifier.size(240.dp)
        )
        VerticalSpacer(height = 20.dp)
        Text(
            text = if (isLoggedIn) {
                stringResource(R.string.order_authorized_empty_state)
            } else {
                stringResource(R.string.order_not_authorized_empty_state)
            },
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.titleLg
        )
        VerticalSpacer(height = 16.dp)
        MFoodButton(
            text = stringResource(R.string.order_button_select_ration),
            onClick = onNavigateToRation,
            modifier = Modifier
                .height(48.dp)
                .padding(horizontal = 12.dp)
        )
        // Signed-in users already have an account, so the secondary login action is added only for
        // guests, below an 8 dp gap.
        if (!isLoggedIn) {
            VerticalSpacer(height = 8.dp)
            TextButton(
                onClick = onNavigateToLogin,
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = MFoodTheme.colors.bgSecondary
                ),
                content = {
                    Text(
                        text = stringResource(id = R.string.order_login_button),
                        color = MFoodTheme.colors.contentPrimary,
                        style = MFoodTheme.typography.labelLg
                    )
                },
            )
        }
    }
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {

    }
}
