/*
 * One-off event reporting that an email was saved, with that email.
 */
package com.zenretec.myfood.features.profile.ui.setting.capture

sealed interface CaptureEmailEvent {
    data class CaptureEmailSaved(val email: String) : CaptureEmailEvent
}
