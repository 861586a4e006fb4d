/*
 * Shows the delivery rules in a bottom sheet while the caller's visible flag is true. Here dismiss
 * is passed only as onDismissRequest, and the OK button is given no click handler.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun DeliveryDetailsBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit
) {
    MFoodBottomSheet(
        visible = visible,
        title = stringResource(R.string.delivery_rules),
        subtitle = stringResource(R.string.delivery_rules_desc),
        primaryButtonText = stringResource(R.string.bonus_button_ok),
        onDismissRequest = dismiss
    ) {

    }
}

@MFoodPreview
@Composable
private fun Preview() {
    MFoodTheme {

    }
}
