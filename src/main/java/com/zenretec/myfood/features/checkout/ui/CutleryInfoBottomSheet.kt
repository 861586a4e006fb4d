/*
 * Shows the cutlery explanation in a bottom sheet with a header, the info text and an OK button,
 * holding no state itself. The OK button and a dismiss request both call dismiss, so the caller
 * must clear its visibility flag there.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun CutleryInfoBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit
) {
    MFoodBottomSheet(
        visible = visible,
        title = stringResource(R.string.cutlery_header),
        subtitle = stringResource(R.string.cutlery_info),
        primaryButtonText = stringResource(R.string.bonus_button_ok),
        onPrimaryButtonClick = dismiss,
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
