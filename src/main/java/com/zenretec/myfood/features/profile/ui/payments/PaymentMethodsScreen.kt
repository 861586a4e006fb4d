/*
 * Renders the saved-cards screen and drives card deletion through several steps. A stateful entry
 * point collects the view model's state and one-shot events, keeps the visibility flags for two
 * bottom sheets, and passes plain values and callbacks to a stateless content composable. Tapping
 * a card's close icon calls requestDelete and opens a confirmation sheet. Confirming calls
 * onDeleteUserCard and cancelling calls cancelPendingDelete. When the view model later emits
 * CardDeleted, a snackbar offers undo through onUndoDeleteCard, and its dismissal, or the screen
 * leaving composition, calls onConfirmDelete.
 */
package com.zenretec.myfood.features.profile.ui.payments

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.card.model.Card
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold
import com.zenretec.myfood.features.profile.ui.payments.PaymentMethodsState.Status
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * Stateful entry point that connects the Koin-provided view model to the content and to the two
 * bottom sheets.
 */
@Composable
fun PaymentMethodsScreen(
    onNavigateToBack: () -> Unit,
    viewModel: PaymentMethodsViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Both sheet flags use plain remember, so they reset to false when the composable is
    // recreated, for example after a configuration change.
    var showBottomSheetAddCard by remember { mutableStateOf(false) }
    var showBottomSheetDeleteCard by remember { mutableStateOf(false) }
    val snackbarHostState = rememberSnackbarHostState()
    val coroutineScope = rememberCoroutineScope()
    // The context is captured here because the snackbar text is built inside a coroutine, where
    // stringResource cannot be called.
    val context = LocalContext.current

    // The snackbar is launched in the remembered scope, so its coroutine is cancelled when this
    // screen leaves composition.
    ObserveAsEvents(flow = viewModel.event) { event ->
        when (event) {
            PaymentMethodsEvent.CardDeleted ->
                coroutineScope.launch {
                    // The digits come from the pending-deletion field of state, not from the
                    // event, so the message depends on the view model still holding that card when
                    // CardDeleted arrives. The action button undoes the deletion, while any
                    // dismissal commits it.
                    snackbarHostState.showMFoodSnackbar(
                        message = context.getString(
                            R.string.payment_methods_message_card_deleted,
                            state.pendingDeletionCardLastDigits
                        ),
                        type = MFoodSnackbarType.Success,
                        actionLabel = context.getString(R.string.cancel),
                        onActionClick = viewModel::onUndoDeleteCard,
                        onDismiss = viewModel::onConfirmDelete,
                    )
                }
        }
    }

    // Commit any pending card deletion when the screen leaves composition
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs only when the screen leaves composition and not on
        // recomposition. A deletion still waiting on its snackbar is therefore committed if the
        // user navigates back first.
        onDispose {
            viewModel.onConfirmDelete()
        }
    }

    // The delete callback marks the card as pending before opening the sheet, so the sheet
    // subtitle can show that card's digits.
    PaymentMethodsScreenContent(
        state = state,
        snackbarHostState = snackbarHostState,
        onNavigateToBack = onNavigateToBack,
        onDeleteUserCard = { userCard ->
            viewModel.requestDelete(userCard)
            showBottomSheetDeleteCard = true
        },
        onClickOtherPaymentMethods = { showBottomSheetAddCard = true },
    )

    // Informational sheet with a single OK button. Dismissing it only clears its flag.
    MFoodBottomSheet(
        visible = showBottomSheetAddCard,
        title = stringResource(R.string.payment_methods_other_title),
        subtitle = stringResource(R.string.payment_methods_other_payment_subtitle),
        primaryButtonText = stringResource(R.string.ok),
        onDismissRequest = { showBottomSheetAddCard = false },
    )

    // Confirmation sheet for the pending card. The subtitle falls back to an empty string while no
    // card is pending.
    MFoodBottomSheet(
        visible = showBottomSheetDeleteCard,
        title = stringResource(R.string.bottom_sheet_delete_card_title),
        subtitle = stringResource(
            R.string.bottom_sheet_delete_card_subtitle,
            state.pendingDeletionCardLastDigits ?: "",
        ),
        primaryButtonText = stringResource(R.string.confirm),
        secondaryButtonText = stringResource(R.string.cancel),
        onPrimaryButtonClick = {
            viewModel.onDeleteUserCard()
            showBottomSheetDeleteCard = false
        },
        onDismissRequest = {
            viewModel.cancelPendingDelete()
            showBottomSheetDeleteCard = false
        },
        autoDismissOnPrimaryClick = false,
    )

}

/**
 * Stateless layout that only reads state and forwards user actions, so it can be rendered without
 * a view model.
 */
@Composable
fun PaymentMethodsScreenContent(
    state: PaymentMethodsState,
    snackbarHostState: SnackbarHostState,
    onNavigateToBack: () -> Unit,
    onDeleteUserCard: (Card) -> Unit,
    onClickOtherPaymentMethods: () -> Unit,
) {
    Scaffold(
        snackbarHost = {
            MFoodSnackbar(
                snackbarHostState = snackbarHostState,
                paddings = PaddingValues(top = 40.dp),
                modifier = Modifier.navigationBarsPadding(),
            )
        },
    ) {
        SubscreenScaffold(
            title = stringResource(R.string.payment_methods_title),
            onNavigateToBack = onNavigateToBack,
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            // Each status gives a different order. Loading shows only the other-methods row, with
            // no progress indicator. Empty adds the placeholder below that row. Success puts the
            // card list above it.
            when (state.status) {
                Status.Loading -> {
                    OtherPaymentMethods(onClickOtherPaymentMethods)
                }

                Status.Empty -> {
                    OtherPaymentMethods(onClickOtherPaymentMethods)
                    EmptyScreen()
                }

                Status.Success -> {
                    SuccessScreen(
                        list = state.cards,
                        onDeleteUserCard = onDeleteUserCard,
                    )
                    OtherPaymentMethods(onClickOtherPaymentMethods)
                }
            }
        }
    }
}

/**
 * Row that opens the other-payment-methods sheet through the callback it receives.
 */
@Composable
private fun OtherPaymentMethods(onClick: () -> Unit) {
    MFoodListItem(
        title = stringResource(R.string.payment_methods_other_title),
        trailingIcon = R.drawable.ic_chevrone_right,
        onClick = onClick,
    )
}

/**
 * Info banner shown above the card list.
 */
@Composable
fun Informer() {
    // Modifier order matters here. The 8.dp horizontal padding comes before the background, so the
    // rounded background is inset from the edges, and the inner 16.dp padding spaces the content
    // inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .background(
                color = MFoodTheme.colors.bgSecondary,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_info),
            contentDescription = null,
            tint = MFoodTheme.colors.contentPrimary,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(R.string.informer_text),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelSm,
        )
    }
}

/**
 * Shows the banner followed by one row per card.
 */
@Composable
private fun SuccessScreen(
    list: List<Card>,
    onDeleteUserCard: (Card) -> Unit,
) {
    Informer()
    Spacer(modifier = Modifier.height(8.dp))
    LazyColumn {
        // Rows have no stable key, so they are identified by position. Each close icon passes its
        // own card to the delete callback.
        items(list) { userCard ->
            MFoodListItem(
                title = stringResource(R.string.user_card_title, userCard.lastDigits),
                leadingIcon = R.drawable.ic_card,
                trailingIcon = R.drawable.ic_close,
                onTrailingIconClick = { onDeleteUserCard(userCard) },
            )
        }
    }
}

@Composable
private fun EmptyScreen() {
    // The 100.dp top padding pushes the placeholder down from the other-methods row, and the
    // contents are centred horizontally.
    Column(
        modifier = Modifier
            .padding(
                start = 32.dp,
                top = 100.dp,
                end = 32.dp,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.ghost),
            contentDescription = null,
            modifier = Modifier.size(156.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.payment_methods_empty_title),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.titleLg,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The subtitle adds 32.dp of horizontal padding on top of the column's own 32.dp, and its
        // text is centred.
        Text(
            text = stringResource(R.string.payment_methods_empty_subtitle),
            modifier = Modifier
                .padding(horizontal = 32.dp),
            color = MFoodTheme.colors.contentTertiary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg,
        )
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
