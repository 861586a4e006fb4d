/*
 * Renders the profile tab. The stateful ProfileScreen collects ProfileState from a Koin-provided
 * ProfileViewModel and keeps three local flags for the logout, bonus and referral bottom sheets.
 * It passes the state and callbacks down to the stateless ProfileScreenContent, which builds a
 * scrolling column of header, bonus and referral cards, menus and buttons, switching sections on
 * state.isAuthorized. Clicks travel upward as lambdas: navigation goes to the caller,
 * sheet-opening clicks set the local flags, and only the logout confirmation calls the view model.
 * On entry it also reports a Mindbox page-view operation carrying the user's phone, and it shows
 * each incoming snackbarResult through one shared SnackbarHostState.
 */
package com.zenretec.myfood.features.profile.ui.profile

import android.util.Log
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.dialPhoneNumber
import com.zenretec.myfood.core.extensions.formattedPhone
import com.zenretec.myfood.core.ui.SnackbarResult
import com.zenretec.myfood.features.profile.ui.bonuses.BonusBottomSheet
import com.zenretec.myfood.features.profile.ui.referral.ReferralBottomSheet
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.components.MFoodChatIcon
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull

/**
 * Экран «Профиль».
 *
 * Экспортирует [ProfileScreen] (стейтфул) и [ProfileScreenContent] (стейтлес).
 */
@Composable
fun ProfileScreen(
    onNavigateToLogin: () -> Unit,
    onNavigateToMyData: () -> Unit,
    onNavigateToOrders: () -> Unit,
    onAddressClick: () -> Unit,
    onNavigateToContacts: () -> Unit,
    onNavigateToChat: () -> Unit,
    onNavigateToDocuments: () -> Unit,
    onNavigateToPaymentMethods: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onLogout: () -> Unit,
    snackbarResult: SnackbarResult?,
    viewModel: ProfileViewModel = koinViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, so a backgrounded screen stops
    // reading the view model's flow and picks up the latest value on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The sheet flags are plain remember state, not view-model state. They survive recomposition
    // but reset to false when the screen leaves composition or the activity is recreated, so no
    // sheet reopens by itself.
    var showLogoutSheet by remember { mutableStateOf(false) }
    var showBonusSheet by remember { mutableStateOf(false) }
    var showReferralSheet by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val snackbarHostState = rememberSnackbarHostState()

    // Keyed on Unit, this runs once each time the screen enters composition. It takes only the
    // first user the repository emits. If the flow completes without emitting, firstOrNull yields
    // null and the operation is still sent, with a null phone. Leaving the screen before getUser
    // emits cancels the effect and sends nothing.
    LaunchedEffect(Unit) {
        val user = viewModel.userRepository.getUser().firstOrNull()
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewIndexProfile",
            operationBody = OperationBodyRequest(customer = CustomerRequest(phone = user?.phone)),
        )
    }

    // Keyed on snackbarResult, so only a new or unequal result shows a snackbar again; recomposing
    // with the same object shows nothing, and null is ignored.
    LaunchedEffect(snackbarResult) {
        snackbarResult?.let { snackbarHostState.showMFoodSnackbar(it.message, it.type) }
    }

    // onLogoutRequest only opens the confirmation sheet; the actual logout happens in that sheet's
    // primary button below.
    ProfileScreenContent(
        state = state,
        snackbarHostState = snackbarHostState,
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToMyData = onNavigateToMyData,
        onNavigateToOrders = onNavigateToOrders,
        onAddressClick = onAddressClick,
        onNavigateToContacts = onNavigateToContacts,
        onNavigateToDocuments = onNavigateToDocuments,
        onNavigateToPaymentMethods = onNavigateToPaymentMethods,
        onNavigateToSettings = onNavigateToSettings,
        onNavigateToChat = onNavigateToChat,
        onLogoutRequest = { showLogoutSheet = true },
        onBonusClick = { showBonusSheet = true },
        onReferralClick = { Log.d("PAL", "onReferralClick"); showReferralSheet = true },
    )

    // On confirm, viewModel.logout() runs before the caller's onLogout, so the view model starts
    // clearing the session before navigation leaves this screen. Cancel or dismiss only hides the
    // sheet.
    MFoodBottomSheet(
        visible = showLogoutSheet,
        title = stringResource(R.string.profile_logout_title),
        secondaryButtonText = stringResource(R.string.profile_logout_cancel),
        primaryButtonText = stringResource(R.string.profile_logout_confirm),
        onPrimaryButtonClick = {
            viewModel.logout()
            onLogout()
        },
        onDismissRequest = { showLogoutSheet = false },
    )

    // Both sheets receive onNavigateToLogin so a guest can reach login from inside them.
    BonusBottomSheet(
        isShowState = showBonusSheet,
        onDismissRequest = { showBonusSheet = false },
        onNavigateToLogin = onNavigateToLogin,
    )

    ReferralBottomSheet(
        isShowState = showReferralSheet,
        onDismissRequest = { Log.d("PAL", "onDismissRequest"); showReferralSheet = false },
        onNavigateToLogin = onNavigateToLogin,
    )
}

/**
 * Holds no screen state except the scroll position: every value comes from state and every action
 * leaves through a lambda, so it can be driven by any ProfileState.
 */
@Composable
fun ProfileScreenContent(
    state: ProfileState,
    snackbarHostState: SnackbarHostState,
    onNavigateToLogin: () -> Unit,
    onNavigateToMyData: () -> Unit,
    onNavigateToOrders: () -> Unit,
    onAddressClick: () -> Unit,
    onNavigateToContacts: () -> Unit,
    onNavigateToDocuments: () -> Unit,
    onNavigateToPaymentMethods: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToChat: () -> Unit,
    onLogoutRequest: () -> Unit,
    onBonusClick: () -> Unit,
    onReferralClick: () -> Unit,
) {
    // The snackbar host is lifted 72dp from the bottom. In the column modifier, background comes
    // before the Scaffold padding so the tertiary colour also fills the inset area. verticalScroll
    // comes after that padding, and the 18dp top padding sits inside the scrollable content, so it
    // scrolls away with it.
    Scaffold(
        snackbarHost = { MFoodSnackbar(snackbarHostState, PaddingValues(bottom = 72.dp)) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MFoodTheme.colors.bgTertiary)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(top = 18.dp)
        ) {
            HeaderSection(
                state = state,
                onNavigateToLogin = onNavigateToLogin,
                onNavigateToMyData = onNavigateToMyData,
                onNavigateToChat = onNavigateToChat,
            )

            Spacer(Modifier.height(16.dp))

            // Both cards have weight 1f, so they split the width left after the 8dp spacer. For
            // example, 360dp minus 16dp of row padding minus 8dp leaves 336dp, giving each card
            // 168dp.
            Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                BonusCard(state = state, onClick = onBonusClick, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
                ReferralCard(onClick = onReferralClick, modifier = Modifier.weight(1f))
            }

            Spacer(Modifier.height(8.dp))

            // The authorized menu brings its own trailing spacer, so guests get the common menu
            // directly 8dp below the cards without a doubled gap.
            if (state.isAuthorized) {
                AuthenticatedMenu(
                    onOrderClick = onNavigateToOrders,
                    onAddressClick = onAddressClick,
                    onSettingClick = onNavigateToSettings,
                    onPaymentMethodClick = onNavigateToPaymentMethods,
                )
                Spacer(Modifier.height(8.dp))
            }

            CommonMenu(
                onContactClick = onNavigateToContacts,
                onDocumentClick = onNavigateToDocuments,
            )

            Spacer(Modifier.height(32.dp))

            ProfileButtons(
                authorized = state.isAuthorized,
                onChatClick = onNavigateToChat,
                onLogoutClick = onLogoutRequest,
            )
        }
    }
}

/**
 * Authorized users get their name, an edit icon, their phone and a chat icon, and a tap opens My
 * Data. Guests get a login prompt with a chevron that opens login; phone and onChatClick fall back
 * to null, so neither is drawn.
 */
@Composable
private fun HeaderSection(
    state: ProfileState,
    onNavigateToLogin: () -> Unit,
    onNavigateToMyData: () -> Unit,
    onNavigateToChat: () -> Unit,
) {
    if (state.isAuthorized) {
        Header(
            title = state.userName,
            icon = R.drawable.ic_pen_edit,
            phone = state.userPhone,
            onClick = onNavigateToMyData,
            onChatClick = onNavigateToChat,
        )
    } else {
        Header(
            title = stringResource(R.string.profile_login_title),
            icon = R.drawable.ic_chevrone_right,
            onClick = onNavigateToLogin,
        )
    }
}

@Composable
private fun Header(
    title: String,
    @DrawableRes icon: Int,
    phone: String? = null,
    onClick: () -> Unit,
    onChatClick: (() -> Unit)? = null,
) {
    // The weighted column takes all width except the optional chat icon, which stays pinned to the
    // end.
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // clip comes before clickable so the ripple stays inside the 12dp rounded shape. The
            // horizontal padding comes after clickable, so that padding is part of the tap target
            // too.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(color = MFoodTheme.colors.bgAlphaBaseInvPress),
                        onClick = onClick,
                    )
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f lets the title take the free space, with the 20dp icon right after the
                // text.
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = title, color = MFoodTheme.colors.contentPrimary, style = MFoodTheme.typography.titleLg)
                    Spacer(Modifier.width(8.dp))
                    Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
                }
            }

            // The phone line appears only when a phone is passed, which happens only on the
            // authorized branch. formattedPhone reformats the raw string for display.
            if (phone != null) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = phone.formattedPhone,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MFoodTheme.colors.contentSecondary,
                    style = MFoodTheme.typography.bodyLg,
                )
            }
        }

        // The chat icon is drawn only when a callback is supplied, and it handles its own click,
        // separate from the header row.
        onChatClick?.let { MFoodChatIcon(onClick = it) }
    }
}

/**
 * Box stacks its children in order, so the image is drawn after the text and over it. Filling the
 * whole card with BottomEnd alignment and the default Fit scaling places the picture in the
 * bottom-right corner. The whole 194dp card is clickable for guests and users alike.
 */
@Composable
private fun BonusCard(state: ProfileState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(194.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MFoodTheme.colors.bgBrand)
            .clickable(onClick = onClick),
    ) {
        if (state.isAuthorized) {
            Column(modifier = Modifier.padding(12.dp)) {
                // bonuses is already a String in the state and is shown as-is, with no formatting
                // here.
                Text(state.bonuses, color = MFoodTheme.colors.contentPrimaryInv, style = MFoodTheme.typography.headlineMd)
                Spacer(Modifier.height(2.dp))
                Text(stringResource(R.string.profile_bonus_label), color = MFoodTheme.colors.contentPrimaryInv, style = MFoodTheme.typography.labelMd)
            }
        } else {
            Text(
                text = stringResource(R.string.profile_bonus_register),
                modifier = Modifier.padding(12.dp),
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.labelMd,
            )
        }
        Image(painterResource(R.drawable.bonus), null, Modifier.fillMaxSize(), alignment = Alignment.BottomEnd)
    }
}

@Composable
private fun ReferralCard(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Uses the same 194dp rounded layout as BonusCard, so the two cards match in the row. It reads
    // no state, so guests and users see the same content.
    Box(
        modifier = modifier
            .height(194.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MFoodTheme.colors.bgBase)
            .clickable(onClick = onClick),
    ) {
        Text(
            text = stringResource(R.string.profile_referral),
            modifier = Modifier.padding(12.dp),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelMd,
        )
        Image(painterResource(R.drawable.referral), null, Modifier.fillMaxSize(), alignment = Alignment.BottomEnd)
    }
}

@Composable
private fun AuthenticatedMenu(
    onOrderClick: () -> Unit,
    onAddressClick: () -> Unit,
    onSettingClick: () -> Unit,
    onPaymentMethodClick: () -> Unit,
) {
    // The menu order here (orders, addresses, payment method, settings) is the on-screen order.
    MenuSection {
        MFoodListItem(title = stringResource(R.string.profile_orders), onClick = onOrderClick)
        MFoodListItem(title = stringResource(R.string.profile_addresses), onClick = onAddressClick)
        MFoodListItem(title = stringResource(R.string.profile_payment_method), onClick = onPaymentMethodClick)
        MFoodListItem(title = stringResource(R.string.settings_title), onClick = onSettingClick)
    }
}

@Composable
private fun CommonMenu(onContactClick: () -> Unit, onDocumentClick: () -> Unit) {
    MenuSection {
        MFoodListItem(title = stringResource(R.string.contacts_title), onClick = onContactClick)
        MFoodListItem(title = stringResource(R.string.documents_title), onClick = onDocumentClick)
    }
}

@Composable
private fun ProfileButtons(
    authorized: Boolean,
    onChatClick: () -> Unit,
    onLogoutClick: () -> Unit,
) {
    // The context is read here so the call button can look up the support number and start
    // dialing.
    val context = LocalContext.current

    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The chat button and its 8dp spacer appear only for authorized users; the call button
        // below is shown to everyone.
        if (authorized) {
            MFoodButton(
                text = stringResource(R.string.profile_chat),
                onClick = onChatClick,
                modifier = Modifier.height(48.dp),
            )
            Spacer(Modifier.height(8.dp))
        }

        MFoodButtonSecondary(
            text = stringResource(R.string.profile_call),
            onClick = remember(context) {{ context.dialPhoneNumber(context.getString(R.string.support_phone_number)) }},
            modifier = Modifier.height(48.dp),
        )

        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.profile_app_version, "3.21.0"),
            color = MFoodTheme.colors.contentSecondary,
            style = MFoodTheme.typography.bodyMd,
        )

        // Logout is offered only to authorized users. The 100dp bottom spacer adds scroll room
        // under it, while a guest's column ends at the version text.
        if (authorized) {
            Spacer(Modifier.height(40.dp))
            MFoodButtonSecondary(
                text = stringResource(R.string.profile_button_logout),
                onClick = onLogoutClick,
                modifier = Modifier.height(48.dp),
            )

            Spacer(Modifier.height(100.dp))
        }
    }
}

/**
 * Wraps its content in a full-width card filled with contentPrimaryInv and 16dp rounded corners.
 * The vertical padding comes after background, so it falls inside the shape. Children are laid out
 * in ColumnScope in the order given.
 */
@Composable
private fun MenuSection(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MFoodTheme.colors.contentPrimaryInv, RoundedCornerShape(16.dp))
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

@Composable
private fun Preview() {
    MFoodTheme {
    }
}
