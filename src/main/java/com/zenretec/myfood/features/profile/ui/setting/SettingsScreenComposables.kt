package com.zenretec.myfood.features.profile.ui.setting

import androidx.compose.runtime.Composable

@Suppress("unused")
internal object SettingsScreenComposables {
    /**
     * Builds content from a default SettingsState with only isEmailValid set, plus callbacks that
     * do nothing.
     */
    val lambda1448549751: @Composable () -> Unit = {
        SettingsScreenContent(
            state = SettingsState(
                isEmailValid = true,
            ),
            onIsAnalyticsEnabledChange = {},
            onEmailDraftChange = {},
            onIsEmailDialogShownChange = {},
            onSaveEmailAddress = {},
        )
    }
}
