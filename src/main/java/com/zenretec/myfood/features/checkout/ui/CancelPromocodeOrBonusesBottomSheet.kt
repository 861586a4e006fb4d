/*
 * Shows a confirmation bottom sheet for cancelling a promo code or bonuses, and passes the primary
 * click and dismissal back to the caller.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun CancelPromocodeOrBonusesBottomSheet(
    isVisible: Boolean = false,
    dismiss: () -> Unit,
    isPromo: Boolean = false,
    onPrimaryButtonClick: () -> Unit
) {
    // The title comes from isPromo; the sheet's visibility follows isVisible, so the caller must
    // set it to false again in dismiss to close the sheet.
    MFoodBottomSheet(
        visible = isVisible,
        title = if (isPromo) stringResource(R.string.cancel_promo) else stringResource(R.string.cancel_bonuses),
        subtitle = stringResource(R.string.bonuses_desc),
        primaryButtonText = stringResource(R.string.apply),
        secondaryButtonText = stringResource(R.string.cancel),
        onPrimaryButtonClick = { onPrimaryButtonClick() },
        onDismissRequest = dismiss
    ) {
    }
}

@Preview
@Composable
private fun Preview(){
    MFoodTheme() {
        // isPromo keeps its default of false, so the preview shows the bonuses title; isVisible is
        // set to true because its default of false would hide the sheet.
        CancelPromocodeOrBonusesBottomSheet(
            dismiss = {

            },
            onPrimaryButtonClick = {

            },
            isVisible = true
        )
    }
}
