package com.zenretec.myfood.features.profile.ui.setting

import androidx.compose.runtime.Composable

@Suppress("unused")
internal object SettingsScreenComposables {
    /**
     * Builds content from a default SettingsState with only smsEnabled set, plus callbacks that
     * do nothing.
     */
    val lambda1448549751: @Composable () -> Unit = {
        SettingsScreenContent(
            state = SettingsState(
                smsEnabled = true,
            ),
            onSmsActionChange = {},
            onEmailActionChange = {},
            onPushActionChange = {},
            onNavigateToBack = {},
        )
    }
}
