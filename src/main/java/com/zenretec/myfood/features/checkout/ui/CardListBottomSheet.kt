package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.data.payment.model.PaymentCardDto
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodRadioButton
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Bottom sheet for selecting a saved card or adding a new one before paying.
 *
 * The last item in the list is always the "new card" option, mapped to the `"new_card"` string
 * as the selected value.
 *
 * @param visible Whether the sheet is currently shown.
 * @param dismiss Callback invoked when the sheet is dismissed.
 * @param cards List of saved [PaymentCardDto]; when [selected] is null, the first card is selected,
 * or `"new_card"` if the list is empty or null.
 * @param selected The currently selected [PaymentCardDto], the `"new_card"` string constant, or `null` for the default.
 * @param onSelectedCardChange Callback invoked when a selection is made; `"new_card"` means "add new card".
 * @param onContinue Callback invoked when the user taps the continue button.
 */
@Composable
fun CardListBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit,
    cards: List<PaymentCardDto>? = null,
    selected: Any? = null,
    onSelectedCardChange: (Any?) -> Unit = {},
    onContinue: () -> Unit = {}
) {
    MFoodBottomSheet(
        title = stringResource(R.string.order_payment),
        primaryButtonText = stringResource(R.string.continue_text),
        visible = visible,
        onDismissRequest = dismiss,
        onPrimaryButtonClick = onContinue,
        // Continue pays by itself; closing the sheet runs it too (CheckoutScreen), so not both.
        autoDismissOnPrimaryClick = false,
        fillMaxHeight = true
    ) {
        // Shadows the parameter with the effective choice, used only for highlighting; the parent
        // is not told, so its state stays null until a tap. With null selected and cards [A, B], A
        // shows as selected.
        val selected = selected ?: if (cards.isNullOrEmpty()) "new_card" else cards[0]
        LazyColumn(modifier = Modifier.padding(horizontal = 20.dp)) {
            // A null list renders no card rows.
            if (cards != null)
                items(items = cards) {
                    // Cards match by id, not by equality, so a different instance of the same card
                    // still shows as selected.
                    MFoodRadioButton(
                        text = stringResource(R.string.card_number, it.lastDigits.toString()),
                        modifier = Modifier.padding(vertical = 14.dp),
                        selected = selected is PaymentCardDto && selected.id == it.id,
                        onClick = { onSelectedCardChange(it) }
                    )
                }
            // Always emitted last, even when cards is null or empty; in that case it is the only
            // row and is selected by default.
            item {
                MFoodRadioButton(
                    text = stringResource(R.string.new_card),
                    modifier = Modifier.padding(vertical = 14.dp),
                    selected = selected == "new_card",
                    onClick = { onSelectedCardChange("new_card") }
                )
            }
        }
    }
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        Box(modifier = Modifier)
    }
}
