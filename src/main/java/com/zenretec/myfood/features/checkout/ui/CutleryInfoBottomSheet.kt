package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Stateless: the caller owns visibility, and both the OK action and an outside dismissal call the
 * same dismiss.
 */
@Composable
fun CutleryInfoBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit
) {
    MFoodBottomSheet(
        dismissState = visible,
        qrTitle = stringResource(R.string.cutlery_header),
        qrDesc = stringResource(R.string.cutlery_info),
        leftActionText = stringResource(R.string.bonus_button_ok),
        onLeftTextClick = dismiss,
        onDismissRequest = dismiss,
        centerBottomSheetContentVertically = false
    ) {

    }
}

@MFoodPreview
@Composable
private fun Preview() {
    MFoodTheme {

    }
}
