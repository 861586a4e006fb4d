/*
 * Code screen UI state, with resend availability derived from the countdown text.
 */
package com.zenretec.myfood.features.auth.ui.code

import com.zenretec.myfood.core.viewmodel.model.UIState

data class CodeState(
    val code: String = "",
    val resendCodeSecondsLeft: String = "",
    val phone: String = "",
    val showSupportBanner: Boolean = false,
    val status: Status = Status.Idle,
    val isLoading: Boolean = false,
) : UIState {
    /**
     * True only when the countdown text is exactly "0". The default empty text reads as
     * unavailable.
     */
    val isResendAvailable: Boolean
        get() = resendCodeSecondsLeft == "0"

    sealed interface Status {
        object Idle : Status

        object Loading : Status

        object Error : Status

        data object Success : Status
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
