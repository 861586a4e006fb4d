package com.zenretec.myfood.features.profile.ui.referral

import androidx.compose.runtime.Composable

internal object ReferralBottomSheetComposables {
    /**
     * Renders ReferralBottomSheet with a fixed true argument and callbacks that do nothing.
     */
    val lambda1965373266: @Composable () -> Unit = {
        ReferralBottomSheet(
            true,
            { },
            { },
        )
    }
}
