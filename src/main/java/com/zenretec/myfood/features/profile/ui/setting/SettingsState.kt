/*
 * Holds the switch states and stored email for the settings screen; all start off or null.
 */
package com.zenretec.myfood.features.profile.ui.setting

import com.zenretec.myfood.core.viewmodel.model.UIState

data class SettingsState(
    val smsEnabled: Boolean = false,
    val emailEnabled: Boolean = false,
    val pushEnabled: Boolean = false,
    val email: String? = null,
) : UIState
