/*
 * Renders the order details screen: a top bar, a three-tab row over a horizontal pager whose pages
 * show a spinner, an empty message or the order body, and bottom sheets for editing the delivery
 * slot and the ordering dates. OrderDetailsScreen collects the state and a loading flag from
 * OrderDetailsViewModel, turns most user actions into OrderDetailsIntent messages, and passes both
 * to OrderDetailsScreenContent. DetailsContent picks the completed or the active body from the
 * header state, and both bodies reuse the same plan card and payment summary. The selected tab is
 * held as a string in the state and kept in step with the pager by two effects, so a tap, a swipe
 * or a state change all settle on the same page.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import org.koin.androidx.compose.koinViewModel

// Helper composables
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OrderDetailsTopAppBar(
    orderState: OrderHeaderState,
    showBackButton: Boolean,
    onBack: () -> Unit,
    onPhoneCall: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior
) {
    // The title follows the header state: a completed order puts its order number into a formatted
    // string resource, while an active order uses a fixed title. The bar colours come from the
    // centre-aligned defaults, with the surface colour as the container.
    TopAppBar(
        title = {
            Text(
                text = when (orderState) {
                    is OrderHeaderState.Completed ->
                        stringResource(R.string.order_details_completed_title, orderState.orderNumber)
                    is OrderHeaderState.Active ->
                        stringResource(R.string.order_details_active_title)
                },
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 18.sp
                )
            )
        },
        navigationIcon = {
            if (showBackButton) {
                // The back arrow is composed only when showBackButton is true; otherwise the
                // navigation slot stays empty. The phone action below is always shown.
                IconButton(onClick = onBack) {
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "Back",
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        },
        actions = {
            IconButton(onClick = onPhoneCall) {
                Icon(
                    painter = painterResource(R.drawable.ic_phone_call),
                    contentDescription = "Phone call",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        },
        scrollBehavior = scrollBehavior,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onSurface
        )
    )
}

/**
 * Full-size box with a centred progress indicator, used by the pager pages while the view model
 * reports loading.
 */
@Composable
private fun LoadingState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

// Completed Order Content
@Composable
fun CompletedOrderContent(
    modifier: Modifier = Modifier,
    orderState: PlanInfoState,
    paymentState: PaymentInfoState,
    isAccordingPlan: Boolean,
    onAccordingPlanToggle: () -> Unit,
    showAccordingSwitch: Boolean
) {
    // The column fills the space and scrolls vertically, so a long plan card plus payment summary
    // stays reachable; its children are spaced 16dp apart.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Order meal card
        PlanInfo(state = orderState)

        // Payment info
        PaymentInfo(state = paymentState)

        // The plan switch appears only when the completed state asks for it, unlike the active
        // body, which always shows it.
        if (showAccordingSwitch) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = stringResource(R.string.according_to_plan_label),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium
                )

                // The new checked value from the switch is ignored: the switch only reports a
                // toggle, and its position comes back solely through isAccordingPlan, so it moves
                // only after the caller's state changes.
                Switch(
                    checked = isAccordingPlan,
                    onCheckedChange = { onAccordingPlanToggle() }
                )
            }
        }
    }
}

/**
 * Plan summary card in three bands: plan name against meal types, the duration line, then meal
 * timings against the order status, each row pushing its two texts to opposite edges.
 */
@Composable
private fun PlanInfo(state: PlanInfoState) {
    MyFoodCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = state.planName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = state.mealTypes,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Built from a literal rather than a string resource; for example, a durationDays of 30
        // shows "Duration: 30 days".
        Text(
            text = "Duration: ${state.durationDays} days",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = state.mealTimings,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = state.orderStatus,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Payment summary derived from only two inputs, orderAmount and paidAmount. Every amount is shown
 * with the ₹ sign after toInt(), which truncates toward zero, so 1199.9 is shown as 1199 and -50.5
 * as -50.
 */
@Composable
private fun PaymentInfo(
    state: PaymentInfoState,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = stringResource(R.string.payment_info_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Because the according-plan amount is the order amount and the balance is fixed at zero,
        // the total always equals the order amount and the pending amount is the order amount
        // minus the paid amount.
        MyFoodCard {
            // The according-plan amount equals the order amount
            val accordingPlanAmount = state.orderAmount
            
            // Order amount
            InfoRow(
                label = stringResource(R.string.order_amount_label),
                value = "₹${state.orderAmount.toInt()}"
            )
            
            // Order amount balance, always zero
            val orderAmountBalance = 0.0
            Spacer(modifier = Modifier.height(4.dp))
            // The balance row always reads ₹0, since the value it prints is a constant.
            InfoRow(
                label = stringResource(R.string.order_amount_balance_label),
                value = "₹${orderAmountBalance.toInt()}"
            )
            
            // The spacer, divider and spacer sequence sets the total apart from the order and
            // balance rows above it.
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            
            // Total amount: order amount balance plus according-plan amount
            InfoRow(
                label = stringResource(R.string.total_amount_label),
                value = "₹${(orderAmountBalance + accordingPlanAmount).toInt()}"
            )

            // This divider has no spacers around it, so the paid row sits directly under the line.
            HorizontalDivider()
            
            // Paid amount
            InfoRow(
                label = stringResource(R.string.paid_amount_label),
                value = "₹${state.paidAmount.toInt()}"
            )
            
            // Pending amount: (balance + according-plan amount) - paid amount
            val pendingAmount = (orderAmountBalance + accordingPlanAmount) - state.paidAmount
            // Worked example: with orderAmount 1200.0 and paidAmount 450.0, the total is 0 + 1200
            // = 1200 and pending is 1200 - 450 = 750. Overpayment gives a negative value, so a
            // paidAmount of 1300.0 shows ₹-100.
            InfoRow(
                label = stringResource(R.string.pending_amount_label),
                value = "₹${pendingAmount.toInt()}"
            )

            // A fainter divider at half the outline alpha, padded 5dp on each side, closes the
            // card.
            Spacer(modifier = Modifier.height(5.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f))
            Spacer(modifier = Modifier.height(5.dp))
        }
    }

}

/**
 * Label-and-value row with the two texts pushed to opposite edges. When valueColor is null, the
 * value falls back to the onSurface colour, while the label always uses onSurfaceVariant.
 */
@Composable
private fun InfoRow(label: String, value: String, valueColor: Color? = null) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            color = valueColor ?: MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium
        )
    }
}

// Active Order Content
@Composable
fun ActiveOrderContent(
    modifier: Modifier = Modifier,
    orderId: Int,
    onDeliveriesClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    orderState: PlanInfoState,
    paymentState: PaymentInfoState,
    todayDeliveriesState: DeliveriesState,
    onAccordingPlanToggle: (String) -> Unit,
    onDeliveriesFilterToggle: (String) -> Unit,
    onPauseOrder: (String) -> Unit,
    onExtendOrder: (String, String) -> Unit,
    currentPauseStatus: String?,
    orderNumber: Int,
    onEditSlot: () -> Unit,
    onEditDate: () -> Unit,
    isAccordingPlan: Boolean,
    selectedTab: String,
    onOrderDeleted: () -> Unit
) {
    // Same scrolling column as the completed body, followed by the plan switch, today's deliveries
    // and the extend button. The switch here is never hidden.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Order meal card
        PlanInfo(state = orderState)

        // Payment info
        PaymentInfo(state = paymentState)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = stringResource(R.string.according_to_plan_label),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium
            )

            // The switch forwards a fixed argument to onAccordingPlanToggle and ignores the
            // checked value, so its position depends only on isAccordingPlan.
            Switch(
                checked = isAccordingPlan,
                onCheckedChange = { onAccordingPlanToggle("") }
            )
        }

        // Deliveries receive the selected tab and the plan flag, so they redraw whenever either
        // one changes in the state.
        TodayDeliveriesSection(
            deliveriesState = todayDeliveriesState,
            selectedTab = selectedTab,
            isAccordingPlan = isAccordingPlan
        )

        // Extend Order button
        ExtendOrderButton(
            orderId = orderId,
            orderNumber = orderNumber.toString(),
            currentPauseStatus = currentPauseStatus,
        )
    }
}

// Details Content
@Composable
fun DetailsContent(
    state: OrderDetailsState,
    isAccordingPlan: Boolean,
    onAccordingPlanToggle: (String) -> Unit,
    onDeliveriesFilterToggle: (String) -> Unit,
    onDeliveriesClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onPauseOrder: (String) -> Unit,
    onExtendOrder: (String, String) -> Unit,
    onEditSlot: () -> Unit,
    onEditDate: () -> Unit,
    onOrderDeleted: () -> Unit,
    modifier: Modifier = Modifier,
    onRecreateOrder: () -> Unit
) {
    // Chooses the body from the order header state. If the matching sub-state is null, the column
    // stays empty instead of showing a placeholder.
    Column(
        modifier = modifier
            .fillMaxSize()
    ) {
        // The when is exhaustive over the two header cases, so adding a new OrderHeaderState
        // subtype means adding a branch here.
        when (val headerState = state.orderHeaderState) {
            is OrderHeaderState.Completed -> {
                val completedState = state.completedOrderState
                if (completedState != null) {
                    // The completed body reads isAccordingPlan and showAccordingSwitch from
                    // completedState, not from the isAccordingPlan parameter. It wraps the
                    // string-taking toggle into the no-argument callback CompletedOrderContent
                    // expects.
                    CompletedOrderContent(
                        modifier = Modifier,
                        orderState = completedState.orderState,
                        paymentState = completedState.paymentState,
                        isAccordingPlan = completedState.isAccordingPlan,
                        onAccordingPlanToggle = { onAccordingPlanToggle("") },
                        showAccordingSwitch = completedState.showAccordingSwitch
                    )
                }
            }
            is OrderHeaderState.Active -> {
                val activeState = state.activeOrderState
                if (activeState != null) {
                    // The active body mixes sources: order, payment, pause status, id and number
                    // come from activeState, while deliveries and the selected tab come from the
                    // top-level state and the plan flag comes from the parameter.
                    ActiveOrderContent(
                        modifier = Modifier,
                        orderState = activeState.orderState,
                        paymentState = activeState.paymentState,
                        todayDeliveriesState = state.todayDeliveriesState,
                        onDeliveriesClick = onDeliveriesClick,
                        onNotificationsClick = onNotificationsClick,
                        onEditSlot = onEditSlot,
                        onEditDate = onEditDate,
                        onPauseOrder = onPauseOrder,
                        onExtendOrder = onExtendOrder,
                        currentPauseStatus = activeState.currentPauseStatus,
                        isAccordingPlan = isAccordingPlan,
                        orderId = activeState.orderId,
                        orderNumber = activeState.orderNumber,
                        onAccordingPlanToggle = onAccordingPlanToggle,
                        onDeliveriesFilterToggle = onDeliveriesFilterToggle,
                        selectedTab = state.selectedTab,
                        onOrderDeleted = onOrderDeleted
                    )
                }
            }
        }
    }
}

/**
 * Wires OrderDetailsViewModel to the stateless content. Several callbacks send more than one
 * intent, so their order is fixed here; the slot, date and pause sheets are opened and closed only
 * through intents, so their visibility lives in the view model's state.
 */
@Composable
fun OrderDetailsScreen(
    onBack: () -> Unit,
    onDeliveriesClick: () -> Unit,
    onEditSlot: (String, String) -> Unit,
    onEditDate: (String) -> Unit,
    onExtendOrder: () -> Unit,
    onOrderDeleted: (String) -> Unit,
    openForEdit: Boolean? = false,
    isAccordingPlan: Boolean? = false,
    viewModel: OrderDetailsViewModel = koinViewModel<OrderDetailsViewModel>()
) {
    // Initialize openForEdit from parameter
    LaunchedEffect(openForEdit) {
        // Runs on first composition and again whenever openForEdit changes; a null argument is
        // sent as false.
        viewModel.onIntent(OrderDetailsIntent.SetOpenForEdit(openForEdit ?: false))
    }

    // Both flows are collected separately, so a change to isLoading recomposes the content without
    // a new state object and the reverse.
    val state by viewModel.state.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // A slot change first notifies the caller with the chosen times, then asks the view model to
    // save them, then closes the sheet. Resume and extend likewise dispatch their action before
    // dismissing the pause sheet. onEditDate opens the pause-order sheet rather than a separate
    // date sheet.
    OrderDetailsScreenContent(
        state = state,
        onBack = onBack,
        onDeliveriesClick = onDeliveriesClick,
        onSlotChange = { startTime, endTime ->
            onEditSlot(startTime, endTime)
            viewModel.onIntent(OrderDetailsIntent.SaveOrderSlot(startTime, endTime))
            viewModel.onIntent(OrderDetailsIntent.DismissEditSlotSheet)
        },
        onRefresh = { viewModel.onIntent(OrderDetailsIntent.Refresh) },
        onRetry = { viewModel.onIntent(OrderDetailsIntent.Retry) },
        onOrderDeleted = onOrderDeleted,
        onEditSlot = { viewModel.onIntent(OrderDetailsIntent.ShowEditSlotSheet) },
        onEditDate = { viewModel.onIntent(OrderDetailsIntent.ShowPauseOrderSheet) },
        onPauseOrder = { scheduledDate -> viewModel.onIntent(OrderDetailsIntent.PauseOrder(scheduledDate)) },
        onResumeOrder = { scheduledDate ->
            viewModel.onIntent(OrderDetailsIntent.ResumeOrder(scheduledDate))
            viewModel.onIntent(OrderDetailsIntent.DismissPauseOrderSheet)
        },
        onExtendOrder = { scheduledDate, endDate ->
            viewModel.onIntent(OrderDetailsIntent.ExtendOrder(scheduledDate, endDate))
            viewModel.onIntent(OrderDetailsIntent.DismissPauseOrderSheet)
        },
        onAccordingPlanToggle = {
            viewModel.onIntent(OrderDetailsIntent.ToggleAccordingPlan)
        },
        onDeliveriesFilterToggle = { day ->
            viewModel.onIntent(OrderDetailsIntent.ToggleDeliveryDatesFilter(day))
        },
        onSwipeRefresh = { viewModel.onIntent(OrderDetailsIntent.PullToRefresh) },
        onTabSelected = { tab -> viewModel.onIntent(OrderDetailsIntent.SelectTab(tab)) },
        onDismissEditSlotSheet = { viewModel.onIntent(OrderDetailsIntent.DismissEditSlotSheet) },
        onDismissPauseOrderSheet = { viewModel.onIntent(OrderDetailsIntent.DismissPauseOrderSheet) },
        isLoading = isLoading
    )
}

/**
 * Stateless content driven by OrderDetailsState, with every action surfaced as a callback. The tab
 * strings are resolved from resources for display only, while the logic compares the fixed English
 * keys "Active", "Completed" and "Cancelled", so translations do not affect tab matching.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailsScreenContent(
    state: OrderDetailsState,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onBack: () -> Unit,
    onDeliveriesClick: () -> Unit,
    onOrderDeleted: (String) -> Unit,
    onRefresh: () -> Unit,
    onPauseOrder: (String?) -> Unit,
    onResumeOrder: (String?) -> Unit,
    onRetry: () -> Unit,
    onAccordingPlanToggle: (String?) -> Unit,
    onDeliveriesFilterToggle: (String?) -> Unit,
    onEditSlot: () -> Unit,
    onEditDate: () -> Unit,
    onSwipeRefresh: () -> Unit,
    onExtendOrder: (String?, String?) -> Unit,
    onTabSelected: (String?) -> Unit,
    onInitiatePayment: (Int) -> Unit = {},
    onShowMessage: (String) -> Unit = {},
    onPhoneCall: () -> Unit = {},
    onCopyOrderId: (String) -> Unit = {},
    onSlotChange: (String, String) -> Unit,
    onDeleteOrder: (String) -> Unit = {},
    onCancelOrder: (String) -> Unit = {},
    onDismissEditSlotSheet: () -> Unit = {},
    onDismissPauseOrderSheet: () -> Unit = {},
    onNotificationsClick: () -> Unit = {},
    onRecreateOrder: () -> Unit = {},
    isLoading: Boolean,
    onHealthDeclarationContinue: () -> Unit = {},
    addresses: List<Address> = emptyList(),
    selectedAddress: Address? = null,
    onAddressSelected: (Address) -> Unit = {},
    onEditAddress: (Address) -> Unit = {},
    onHealthDeclarationDismiss: () -> Unit = {},
    onShowAddressSheet: () -> Unit = {},
    onDismissAddressSheet: () -> Unit = {},
    onPaymentResult: (Boolean) -> Unit = {}
) {
    // Tab state management
    val tabs = listOf(
        stringResource(R.string.active_tab),
        stringResource(R.string.completed_tab),
        stringResource(R.string.cancelled_tab)
    )

    // The page count is fixed at 3 to match the three tab keys, and the pager starts on page 0;
    // the effect below then moves it to the page for state.selectedTab.
    val tabPagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { 3 }
    )

    // Use MutableState to handle health declaration updates
    val showHealthDeclaration = remember { mutableStateOf(false) }

    // Sync HorizontalPager with selectedTab state
    LaunchedEffect(state.selectedTab) {
        // Maps the tab key to a page index. Any unknown or changed key, such as a different
        // capitalisation, falls back to page 0.
        val targetPage = when (state.selectedTab) {
            "Active" -> 0
            "Completed" -> 1
            "Cancelled" -> 2
            else -> 0
        }
        // The check avoids restarting an animation when the pager is already on the target, as
        // after a swipe that itself produced this selectedTab.
        if (tabPagerState.currentPage != targetPage) {
            tabPagerState.animateScrollToPage(targetPage)
        }
    }

    // Sync tab selection when pager moves
    LaunchedEffect(tabPagerState.currentPage, tabPagerState.isScrollInProgress) {
        // The effect is keyed on currentPage, which changes partway through a swipe or animated
        // scroll, and on isScrollInProgress, so it runs again once the scroll settles. Reporting
        // only when no scroll is in progress keeps intermediate pages from being
        // sent as tab selections during an animation.
        if (!tabPagerState.isScrollInProgress) {
            // This mapping must stay the inverse of the one above and the one in the tab row;
            // otherwise a swipe and the resulting state change would push the pager back and forth
            // between two pages.
            val selectedTab = when (tabPagerState.currentPage) {
                0 -> "Active"
                1 -> "Completed"
                2 -> "Cancelled"
                else -> "Active"
            }
            // Reports only a real change. After a tab tap, the state already holds the new key by
            // the time the animation settles, so no second selection is sent.
            if (state.selectedTab != selectedTab) {
                onTabSelected(selectedTab)
            }
        }
    }

    // Update the state when the parent state changes
    LaunchedEffect(state.showHealthDeclaration) {
        // Copies the parent flag into the local one only when the parent value changes. Closing
        // the sheet clears the local flag at once; if the parent still holds true, the key is
        // unchanged, the effect does not rerun, and the sheet stays closed.
        showHealthDeclaration.value = state.showHealthDeclaration
    }

    // Health Declaration Sheet
    if (showHealthDeclaration.value) {
        // Both actions hide the sheet locally before notifying the caller, so it closes even if
        // the parent state updates later.
        HealthDeclarationSheet(
            onContinue = {
                showHealthDeclaration.value = false
                onHealthDeclarationContinue()
            },
            onDismiss = {
                showHealthDeclaration.value = false
                onHealthDeclarationDismiss()
            }
        )
    }

    // The scroll behaviour is created and remembered inside the topBar slot and uses the
    // exit-until-collapsed variant.
    MyFoodScaffold(
        topBar = {
            OrderDetailsTopAppBar(
                orderState = state.orderHeaderState,

                showBackButton = true,
                onBack = onBack,
                onPhoneCall = onPhoneCall,
                scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(
                    rememberTopAppBarState()
                )
            )
        },

        ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Tabs
            MyFoodTabRow(
                tabs = tabs.map {
                    MyFoodTabItem(title = it, icon = R.drawable.ic_appicon)
                },
                selectedIndex = state.tabIndex,
                onTabSelected = { index ->
                    val selectedTab = when (index) {
                        // A tap sends the tab key through onTabSelected instead of moving the
                        // pager directly; the pager follows once state.selectedTab changes,
                        // through the first effect.
                        0 -> "Active"
                        1 -> "Completed"
                        2 -> "Cancelled"
                        else -> "Active"
                    }
                    onTabSelected(selectedTab)
                },
                modifier = Modifier.padding(vertical =0.dp)
            )

            // Content
            if (state.isPullToRefreshLoading) {
                // While a pull-to-refresh is loading, the whole pager is replaced by a centred
                // spinner. The pull-to-refresh wrapper in the else branch therefore always
                // receives false for isRefreshing.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                MyFoodPullToRefresh(
                    isRefreshing = state.isPullToRefreshLoading,
                    onRefresh = onSwipeRefresh,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // All three pages render from the same state: what a page shows depends on
                    // isLoading, state.selectedTab and the header state, not on the page index.
                    HorizontalPager(
                        state = tabPagerState,
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f)
                    ) { page ->
                        when (page) {
                            0, 1, 2 -> {
                                // Priority order: the loading spinner first, then the empty
                                // message whenever the selected key is "Cancelled", and otherwise
                                // the order body.
                                if (isLoading) {
                                    LoadingState(modifier = Modifier.fillMaxSize())
                                } else if (state.selectedTab == "Cancelled") {
                                    // Show "No data" message for Cancelled tab
                                    Column(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(16.dp),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_appicon),
                                            contentDescription = "No orders",
                                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                            modifier = Modifier.size(64.dp)
                                        )
                                        Spacer(modifier = Modifier.height(16.dp))
                                        Text(
                                            text = "No order details",
                                            style = MaterialTheme.typography.bodyMedium,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                } else {
                                    // The deleted-order callback is closed over the current state,
                                    // so it reports state.orderId as a string at the time of the
                                    // click.
                                    DetailsContent(
                                        state = state,
                                        isAccordingPlan = state.isAccordingPlan,
                                        onDeliveriesClick = onDeliveriesClick,
                                        onNotificationsClick = onNotificationsClick,
                                        onOrderDeleted = {
                                            onOrderDeleted(state.orderId.toString())
                                        },
                                        onEditSlot = onEditSlot,
                                        onEditDate = onEditDate,
                                        onPauseOrder = onPauseOrder,
                                        onExtendOrder = onExtendOrder,
                                        onAccordingPlanToggle = onAccordingPlanToggle,
                                        onDeliveriesFilterToggle = onDeliveriesFilterToggle,
                                        modifier = Modifier,
                                        onRecreateOrder = onRecreateOrder
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Edit Slot Sheet
    if (state.showEditSlotSheet) {
        // Builds the current slot label. With a lead order that has plan details and a non-null
        // end time, meal timings "Lunch", start "12:00" and end "14:00" give "Lunch (12:00 -
        // 14:00)". Missing plan details or end time fall back to the meal timings alone, and a
        // missing active state or lead order passes null.
        EditSlotBottomSheet(
            currentSlot = state.activeOrderState?.leadOrder?.let { leadOrder ->
                leadOrder.activePlanDetails?.let { planDetails ->
                    planDetails.endTime?.let { endTime ->
                        "${leadOrder.mealTimings} (${planDetails.startTime} - $endTime)"
                    }
                } ?: leadOrder.mealTimings
            },
            onSlotChange = onSlotChange,
            onDismiss = onDismissEditSlotSheet
        )
    }

    // Edit Date Sheet
    if (state.showPauseOrderSheet) {
        // Calculate minimum date based on status
        val minimumDate = when {
            // Paused with a pause date: pause date + 1 day
            state.currentPauseStatus.equals("Paused") && !state.pauseAt.isNullOrEmpty() -> {
                // Expects pauseAt in ISO yyyy-MM-dd form and returns the day after it in the same
                // form; text that fails to parse yields null, so the sheet gets no minimum date.
                try {
                    val pauseDate = java.time.LocalDate.parse(state.pauseAt)
                    pauseDate.plusDays(1).toString()
                } catch (e: Exception) {
                    null
                }
            }
            // Paused without a pause date: today's date + 1 day
            state.currentPauseStatus.equals("Paused") && state.pauseAt.isNullOrEmpty() -> {
                // With no recorded pause date, the minimum is the day after today in the system
                // default time zone.
                try {
                    java.time.LocalDate.now().plusDays(1).toString()
                }
                catch (e: Exception) {
                    null
                }
            }
            else -> {null}
        }

        // The sheet receives the minimum date, which is null for any status other than exactly
        // "Paused". Apply maps to pause, and resume and extend go to their own callbacks, which
        // OrderDetailsScreen uses to close the sheet after dispatching.
        EditDateBottomSheet(
            currentOrderingDate = state.orderingDate,
            currentEndDate = state.endDate,
            currentPauseDate = state.pauseAt,
            currentPauseStatus = state.currentPauseStatus,
            minimumDate = minimumDate,
            onApply = onPauseOrder,
            onResume = onResumeOrder,
            onExtend = onExtendOrder,
            onDismiss = onDismissPauseOrderSheet
        )
    }
}

// Payment button block
@Composable
fun PaymentButtonsBlock(
    paymentState: PaymentInfoState,
    onInitiatePayment: (Int) -> Unit,
    onShowSuccessDialog: (String, String) -> Unit
) {
    // Single full-width payment button. Its click parses paymentState.orderId as an integer: "42"
    // gives 42, while null or non-numeric text such as "A12" gives 0, which is still passed to
    // onInitiatePayment.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Payment button row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // Primary action button
            MyFoodButton(
                text = "Pay via UPI",
                onClick = {
                    // Get order ID from payment state
                    val orderId = paymentState.orderId?.toIntOrNull() ?: 0

                    onInitiatePayment(orderId)
                },
                modifier = Modifier.fillMaxWidth(),
                showIcon = true,
                icon = R.drawable.ic_phone_call
            )
        }
    }
}
