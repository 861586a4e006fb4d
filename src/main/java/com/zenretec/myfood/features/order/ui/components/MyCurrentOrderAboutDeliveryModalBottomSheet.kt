/*
 * Shows the details sheet of one delivery and owns three nested sheets, for address, interval and
 * courier comment, that open from its rows. Which nested sheet is open is local state, but every
 * choice is reported up through callbacks, so new values reach the rows only when the caller
 * passes a new state. The address, interval and comment rows take taps only while
 * isDeliveryChangeable is true; the ID row always does. The nested sheets are composed beside the
 * main sheet rather than inside its content.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.address.ui.AddressesListBottomSheet
import com.zenretec.myfood.features.intervals.ui.IntervalsModalBottomSheet
import com.zenretec.myfood.features.order.ui.details.DeliveryState
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

// About one delivery: its address, interval and courier comment (each changeable while the
// delivery is), its id to copy, and a pause from this delivery.
@Composable
fun MyCurrentOrderAboutDeliveryModalBottomSheet(
    state: AboutDeliveryModalState,
    onIntervalClick: (String) -> Unit,
    onCommentSave: (String) -> Unit,
    onCopyDeliveryIdClick: (Int) -> Unit,
    onFreezeDeliveryModalShowClick: (Int) -> Unit,
    onUnfreezeDeliveryModalShowClick: (DeliveryState.Freeze) -> Unit,
    onClose: () -> Unit,
    addresses: List<Address>,
    address: Address?,
    onSelectAddress: (Address) -> Unit,
    onEditAddress: (Address) -> Unit,
    onAddAddressClick: () -> Unit,
    pauseCoins: Int,
) {
    // remember keeps these flags across recompositions; they start closed again whenever this
    // composable re-enters the composition.
    var isAddressesVisible by remember { mutableStateOf(false) }
    var isIntervalsVisible by remember { mutableStateOf(false) }
    var isCommentVisible by remember { mutableStateOf(false) }
    val changeable = state.isDeliveryChangeable

    // visible is fixed at true, so the caller shows the sheet by composing this function and hides
    // it by removing it after onClose. The freeze button appears only when the delivery is
    // changeable and pauseCoins is above zero; a null text hides it.
    MFoodBottomSheet(
        visible = true,
        title = stringResource(R.string.about_delivery),
        subtitle = state.date,
        primaryButtonText = if (changeable && pauseCoins > 0) stringResource(R.string.order_freeze_title) else null,
        onPrimaryButtonClick = { onFreezeDeliveryModalShowClick(state.deliveryId) },
        autoDismissOnPrimaryClick = false,
        onDismissRequest = onClose,
    ) {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            // A null address or comment is shown as empty text rather than the word null.
            AboutDeliveryRow(stringResource(R.string.address_placeholder), state.addressPlace.orEmpty(), changeable) {
                isAddressesVisible = true
            }
            AboutDeliveryRow(stringResource(R.string.delivery_interval), state.intervalDeliveryCurrent, changeable) {
                isIntervalsVisible = true
            }
            AboutDeliveryRow(stringResource(R.string.comment_to_courier), state.comment.orEmpty(), changeable) {
                isCommentVisible = true
            }
            // Enabled even for a delivery that can no longer be changed, since the tap only hands
            // the id to onCopyDeliveryIdClick.
            AboutDeliveryRow("ID", state.deliveryId.toString(), true) {
                onCopyDeliveryIdClick(state.deliveryId)
            }
            // The restriction note appears only when the state carries one.
            state.uiRestrictionTime?.let {
                Text(text = it, style = MFoodTheme.typography.bodySm, color = MFoodTheme.colors.contentSecondary)
            }
        }
    }
    // Each nested sheet gets its own flag and a dismiss lambda that only clears that flag;
    // selections and edits go straight to the caller's callbacks.
    AddressesListBottomSheet(
        visible = isAddressesVisible,
        dismiss = { isAddressesVisible = false },
        onAddAddressClick = onAddAddressClick,
        addresses = addresses,
        address = address,
        onSelectAddress = onSelectAddress,
        onEditAddress = onEditAddress,
    )
    // selectedInterval is the same current-interval text the interval row shows, so the sheet
    // marks the interval that matches it.
    IntervalsModalBottomSheet(
        visible = isIntervalsVisible,
        dismiss = { isIntervalsVisible = false },
        intervals = state.intervalsDeliveryList,
        expressIntervals = state.expressIntervalsDeliveryList,
        selectedInterval = state.intervalDeliveryCurrent,
        onIntervalSelected = onIntervalClick,
    )
    // initialComment is read from state on each composition, so an edited comment shows up only
    // after the caller updates state.comment.
    DeliveryCommentBottomSheet(
        isVisible = isCommentVisible,
        dismiss = { isCommentVisible = false },
        initialComment = state.comment.orEmpty(),
        onSaveCommentPress = onCommentSave,
    )
}

/**
 * With enabled set to false the row stays visible but ignores taps and shows no ripple.
 */
@Composable
private fun AboutDeliveryRow(label: String, value: String, enabled: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 8.dp)
    ) {
        Text(text = label, style = MFoodTheme.typography.bodySm, color = MFoodTheme.colors.contentSecondary)
        Text(text = value, style = MFoodTheme.typography.labelMd, color = MFoodTheme.colors.contentPrimary)
    }
}
