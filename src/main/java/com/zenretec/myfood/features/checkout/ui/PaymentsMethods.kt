/*
 * Renders the checkout's payment-method picker as a horizontally scrolling row of TypePayment
 * cards built from integer method ids, plus a save-card switch shown only while CARD_ONLINE is
 * active. Selection is hoisted: the caller passes the current choice in info and receives picks
 * through onSelectPaymentMethod, so a card is highlighted only once the caller feeds the new info
 * back. Picking DOLYAME also shows a snackbar on the supplied host.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.features.checkout.model.PaymentMethod
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.MFoodSwitch
import com.zenretec.myfood.resources.components.MfoodCheckoutBlock
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch

/**
 * Marked composable because convertItemsToPaymentTypeInfo is called from composable code; it
 * returns one PaymentTypeInfo per id, in the same order as items.
 */
@Composable
private fun getPaymentInfos(
    items: List<Int>,
    cashbacks: List<ProgramModifiersCashbackDomain>? = null
): List<PaymentTypeInfo> {
    return items.map { item -> convertItemsToPaymentTypeInfo(item, cashbacks) }
}

@Composable
fun PaymentsMethods(
    modifier: Modifier = Modifier,
    items: List<Int>,
    info: PaymentTypeInfo? = null,
    onSelectPaymentMethod: (PaymentTypeInfo) -> Unit = {},
    cashbacks: List<ProgramModifiersCashbackDomain>? = null,
    onSetSaveCard: (Boolean) -> Unit,
    snackbarHostState: SnackbarHostState
) {
    val paymentInfos = getPaymentInfos(items, cashbacks)
    // Null when the caller has no selection yet, so no card is highlighted.
    val activeItem = info?.id
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Local remembered state that always starts unchecked; it is not read back from the caller, so
    // it resets to false whenever this composable leaves and re-enters composition.
    val isSaveCard = remember { mutableStateOf(false) }

    // Notifies the caller before flipping the local switch state, so both stay in step on every
    // toggle.
    fun setSaveCardSwitch(state: Boolean) {
        onSetSaveCard(state)
        isSaveCard.value = state
    }

    // Keyed on items only, so it runs on first composition and whenever the list changes, not when
    // info alone changes.
    LaunchedEffect(items) {
        val paymentItemIds = paymentInfos.map { it.id }
        // Falls back to the first method when nothing is selected or the selection is absent from
        // the new list; an empty list selects nothing.
        if (activeItem == null || !paymentItemIds.contains(activeItem)) {
            paymentInfos.firstOrNull()?.let(onSelectPaymentMethod)
        }
    }

    val handleSelect: (PaymentTypeInfo) -> Unit = { item ->
        onSelectPaymentMethod(item)
        // This method can't be combined with promo codes or bonuses
        if (item.id == PaymentMethod.DOLYAME) {
            // The snackbar is suspending, so it runs in the composition-scoped coroutine and is
            // cancelled if this composable leaves composition.
            coroutineScope.launch {
                snackbarHostState.showMFoodSnackbar(
                    message = "Чтобы использовать промокод или бонусы необходимо сменить способ оплаты",
                    type = MFoodSnackbarType.ErrorInfo
                )
            }
        }
    }

    MfoodCheckoutBlock(
        modifier = modifier,
        title = stringResource(id = R.string.payment_methods_title),
        false
    ) {
        Row(
            modifier = Modifier
                .padding(0.dp, 0.dp, 0.dp, 20.dp)
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Together with the trailing spacer, adds one 16dp gap of spacedBy at each end of the
            // scrolling row.
            Spacer(Modifier)

            for(typePayment in paymentInfos) {
                TypePayment(
                    selected = activeItem == typePayment.id,
                    icon = typePayment.icon,
                    iconTint = typePayment.iconTint,
                    name = typePayment.title,
                    subtitle = typePayment.subtitle,
                    hasCashback = typePayment.hasCashback,
                    cashbackValue = typePayment.cashbackValue,
                    onClick = { handleSelect(typePayment) }
                )
            }

            Spacer(Modifier)
        }

        // Offer to save the card only for this payment method
        if (activeItem == PaymentMethod.CARD_ONLINE) {
            Row(
                modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.save_card_for_later),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelSm
                )
                // Toggling goes through setSaveCardSwitch so the caller learns of each change.
                MFoodSwitch(
                    checked = isSaveCard.value,
                    onCheckedChange = ::setSaveCardSwitch
                )
            }
        }
    }
}

@Preview(name = "Общий тестовый экран", showSystemUi = true, showBackground = true)
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
