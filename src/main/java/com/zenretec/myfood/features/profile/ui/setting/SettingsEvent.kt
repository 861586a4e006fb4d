/*
 * Sealed event type for the settings feature, with CaptureEmail as its only case.
 */
package com.zenretec.myfood.features.profile.ui.setting

sealed interface SettingsEvent {

    data object CaptureEmail : SettingsEvent
}
