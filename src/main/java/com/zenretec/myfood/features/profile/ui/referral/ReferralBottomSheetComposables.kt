/*
 * Holds a composable lambda that renders ReferralBottomSheet with true and two empty callbacks.
 */
package com.zenretec.myfood.features.profile.ui.referral

import androidx.compose.runtime.Composable

internal object ReferralBottomSheetComposables {
    val referralBottomSheetPreview: @Composable () -> Unit = {
        ReferralBottomSheet(
            true,
            { },
            { },
        )
    }
}
