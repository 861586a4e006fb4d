/*
 * Builds the ration screen from a RationState and forwards every user action to callbacks, most of
 * them bound to RationViewModel methods by the wrapper. The top bar, stories row, ration list,
 * social card and the region and story overlays appear only for RationState.Show; other states get
 * an empty list apart from a bottom inset spacer. Visibility of the bonus sheet and whether the
 * VPN snackbar was shown are kept locally. On first composition the screen sends a Mindbox
 * page-view operation and may show a VPN info snackbar.
 */
package com.zenretec.myfood.features.main.ui.ration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.extensions.isVpnOn
import com.zenretec.myfood.features.main.ui.ration.components.RationList
import com.zenretec.myfood.features.main.ui.ration.components.SocialMediaCard
import com.zenretec.myfood.features.main.ui.ration.model.RationState
import com.zenretec.myfood.features.main.ui.region.NearestRegionModal
import com.zenretec.myfood.features.main.ui.region.SelectRegionBottomSheet
import com.zenretec.myfood.features.profile.ui.bonuses.BonusBottomSheet
import com.zenretec.myfood.features.stories.ui.StoriesList
import com.zenretec.myfood.features.stories.ui.StoryViewerBottomSheet
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull

/**
 * Reads state.value here, so the wrapper recomposes on each new RationState and passes a plain
 * value down. It binds each ViewModel handler as a method reference and also passes the ViewModel
 * itself, which the screen uses only to look up the user's phone for the analytics call.
 */
@Composable
fun RationScreenWrapper(
    onRationItemClick: (Int, Long?) -> Unit,
    onNavigateToLogin: () -> Unit,
    viewModel: RationViewModel,
    state: State<RationState>,
) {
    RationScreen(
        modifier = Modifier.fillMaxSize(),
        state = state.value,
        onRationItemClick = onRationItemClick,
        onRegionClick = viewModel::onRegionClick,
        onNavigateToLogin = onNavigateToLogin,
        onNearestRegionConfirmed = viewModel::onNearestRegionConfirmed,
        onNearestRegionChooseOther = viewModel::onNearestRegionChooseOther,
        onRegionSelected = viewModel::onRegionSelected,
        onDismissNearestRegionModal = viewModel::onDismissNearestRegionModal,
        onDismissSelectRegionBottomSheet = viewModel::onDismissSelectRegionBottomSheet,
        onShowStoriesBottomSheet = viewModel::onShowStoriesBottomSheet,
        onDismissStoriesBottomSheet = viewModel::onDismissStoriesBottomSheet,
        onSlideChanged = viewModel::onSlideChanged,
        viewModel = viewModel,
    )
}

/**
 * Because viewModel defaults to null, the screen can be composed without one. The analytics call
 * then sends a null phone.
 */
@Composable
fun RationScreen(
    modifier: Modifier = Modifier,
    state: RationState,
    onRationItemClick: (Int, Long?) -> Unit,
    onRegionClick: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNearestRegionConfirmed: (Region) -> Unit,
    onNearestRegionChooseOther: () -> Unit,
    onRegionSelected: (Region) -> Unit,
    onDismissNearestRegionModal: () -> Unit,
    onDismissSelectRegionBottomSheet: () -> Unit,
    onShowStoriesBottomSheet: (storyId: Int) -> Unit,
    onDismissStoriesBottomSheet: () -> Unit,
    onSlideChanged: (storyId: Int?) -> Unit,
    viewModel: RationViewModel? = null,
) {
    // The enter-always behaviour hides the top bar while content scrolls up and brings it back on
    // any downward scroll. It works only because the Scaffold below attaches its
    // nestedScrollConnection.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    val snackbarHostState = rememberSnackbarHostState()
    val context = LocalContext.current

    var showBonusBottomSheet by remember { mutableStateOf(false) }
    // rememberSaveable keeps this flag across activity recreation, such as rotation.
    // LaunchedEffect restarts at that point, so without the flag the VPN snackbar would be shown
    // again. The bonus sheet flag above uses plain remember and resets to hidden.
    var snackbarShown by rememberSaveable { mutableStateOf(false) }

    // Reports the menu page view to Mindbox, with the user's phone if known.
    LaunchedEffect(Unit) {
        // firstOrNull suspends until the user flow emits once, so the operation goes out only
        // after that. If the flow completes without emitting, the phone is null.
        Mindbox.executeAsyncOperation(
            context = context,
            "PageViewMenu",
            OperationBodyRequest(
                customer = CustomerRequest(
                    mobilePhone = viewModel?.userRepository?.getUser()?.firstOrNull()?.phone,
                ),
            ),
        )
    }

    LaunchedEffect(Unit) {
        // The check runs once per entry into composition. When a recreated screen runs it again,
        // the saved flag stops a second snackbar.
        if (context.isVpnOn() && !snackbarShown) {
            // The flag is set before the show call. A recreation while the snackbar is still up
            // therefore does not queue it again.
            snackbarShown = true
            val message = context.getString(R.string.ration_vpn_enabled_info)
            // With Indefinite duration the message has no timeout and stays until it is dismissed.
            snackbarHostState.showMFoodSnackbar(
                message = message,
                type = MFoodSnackbarType.Info,
                duration = SnackbarDuration.Indefinite,
            )
        }
    }

    // The sheet is always in composition and gets its visibility as an argument. The bonuses
    // action in the top bar turns it on, and dismissing it turns it off.
    BonusBottomSheet(
        showBonusBottomSheet,
        onDismissRequest = { showBonusBottomSheet = false },
        onNavigateToLogin = onNavigateToLogin,
    )

    // The topBar lambda returns early and leaves the slot empty unless the state is Show with a
    // non-null toolbarInfo. The snackbar is lifted 72dp from the bottom.
    Scaffold(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            if (state !is RationState.Show) return@Scaffold
            if (state.toolbarInfo == null) return@Scaffold
            RationTopBar(
                state.toolbarInfo.title,
                state.toolbarInfo.actionText,
                state.toolbarInfo.bonusCount,
                onRegionClick,
                onBonusesClick = { showBonusBottomSheet = true },
                scrollBehavior,
            )
        },
        snackbarHost = {
            MFoodSnackbar(
                snackbarHostState = snackbarHostState,
                PaddingValues(bottom = 72.dp),
            )
        },
        containerColor = MFoodTheme.colors.bgTertiary,
    ) { innerPaddings ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPaddings),
            contentPadding = PaddingValues(bottom = MFoodTheme.size.size100),
            verticalArrangement = Arrangement.spacedBy(MFoodTheme.size.size12),
        ) {
            // Only Show adds content items. Any other state leaves just the spacer below.
            if (state is RationState.Show) {
                item {
                    // This item is added even when storiesList is null. In that case the helper
                    // composes nothing.
                    rationScreenStoriesItem(state, onShowStoriesBottomSheet)
                }

                item {
                    rationScreenItemsItem(state, onRationItemClick)
                }

                item {
                    SocialMediaCard(
                        modifier = Modifier.padding(horizontal = MFoodTheme.size.size16)
                    )
                }
            }

            // The spacer takes the height of the navigation bar inset, so the last real item can
            // scroll clear of the system bar.
            item {
                Spacer(modifier = Modifier.navigationBarsPadding())
            }
        }
    }
    // The overlays are composed after the Scaffold so that they draw above it. Each one exists
    // only while its flag in the Show state is set.
    if (state is RationState.Show && state.showNearestRegionModal) {
        NearestRegionModal(
            onDismiss = onDismissNearestRegionModal,
            onConfirmRegion = onNearestRegionConfirmed,
            onChooseClick = onNearestRegionChooseOther,
        )
    }
    // isVisible is fixed to true because the enclosing condition alone decides whether the sheet
    // is composed.
    if (state is RationState.Show && state.showSelectRegionBottomSheet) {
        SelectRegionBottomSheet(
            isVisible = true,
            onDismissRequest = onDismissSelectRegionBottomSheet,
            onRegionSelected = onRegionSelected,
        )
    }

    // The viewer also requires a non-null storiesList. If the flag is set while the list is null,
    // nothing is shown. selectedStoryId tells the viewer which story to open first.
    if (state is RationState.Show && state.showStoriesBottomSheet && state.storiesList != null) {
        StoryViewerBottomSheet(
            onDismissRequest = onDismissStoriesBottomSheet,
            stories = state.storiesList,
            selectedStoryId = state.selectedStoryId,
            onSlideChanged = onSlideChanged,
        )
    }
}

@Composable
private fun rationScreenStoriesItem(
    state: RationState.Show,
    onShowStoriesBottomSheet: (storyId: Int) -> Unit,
) {
    // A null list composes nothing, and a story tap passes its id to the callback.
    state.storiesList?.let { StoriesList(stories = it, onShowStoriesBottomSheet = onShowStoriesBottomSheet) }
}

@Composable
private fun rationScreenItemsItem(
    state: RationState.Show,
    onRationItemClick: (Int, Long?) -> Unit,
) {
    // The 16 horizontal padding matches the social media card, so the list and the card line up.
    RationList(
        modifier = Modifier.padding(horizontal = MFoodTheme.size.size16),
        rationItemsList = state.items,
        onItemClick = onRationItemClick,
    )
}
