/*
 * Immutable UI state for phone entry: the phone text typed so far plus the request status.
 */
package com.zenretec.myfood.features.auth.ui.phone

import com.zenretec.myfood.core.viewmodel.model.UIState

data class PhoneState(
    val phone: String = "",
    val status: Status = Status.Idle,
) : UIState {
    /**
     * True only at exactly 10 characters, so both 9 and 11 give false.
     */
    fun isNumberEntered() = phone.length == PHONE_LENGTH

    sealed interface Status {
        data object Idle : Status

        data object Loading : Status

        data object Error : Status
    }

    companion object {
        const val PHONE_LENGTH = 10
        const val PHONE_CODE = "+7"
    }
}
