/*
 * Drives the phone-entry step of login: the screen sends typed digits and the spam opt-out flag
 * in, and reads PhoneState from a StateFlow plus one-shot events. Verification sets Loading and
 * adds the "+7" prefix. It then calls the login use case inside launchWithErrorHandling. On
 * success it sends a navigation event to the code screen carrying the response's state and expiry
 * time; on error it sets status Error.
 */
package com.zenretec.myfood.features.auth.ui.phone

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.auth.domain.LoginUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PhoneViewModel(
    private val loginUseCase: LoginUseCase
) : CoreViewModel<PhoneState>() {

    override val logTag = "PhoneViewModel"

    override val _state = MutableStateFlow(PhoneState())
    override val state: StateFlow<PhoneState> = _state.asStateFlow()

    /**
     * A default Channel is rendezvous, so each navigation event goes to one collector once, and
     * send suspends until it is received.
     */
    private val _event = Channel<PhoneEvent>()
    val event: Flow<PhoneEvent> = _event.receiveAsFlow()

    /**
     * Kept outside PhoneState; it is read at verify time and forwarded to both the use case and
     * the code screen.
     */
    private var isUnsubscribedFromSpam: Boolean = false

    fun onPhoneNumberChanged(phone: String) {
        // Identical text leaves the current status untouched, so an Error status is not reset to
        // Idle by a repeat of the same value.
        if (phone == _state.value.phone) return
        updateState {
            copy(phone = phone, status = PhoneState.Status.Idle)
        }
    }

    fun onPhoneVerify() {
        launchWithErrorHandling {
            updateState { copy(status = PhoneState.Status.Loading) }
            // The state holds digits without the country code, e.g. "9001234567" is sent as
            // "+79001234567".
            val phone = "+7" + _state.value.phone
            val result = loginUseCase(phone, isUnsubscribedFromSpam)
            if (result is Result.Success) {
                val data = result.data
                _event.send(
                    PhoneEvent.NavigateToCodeScreen(
                        Screens.CodeScreen(
                            phone = phone,
                            state = data.state,
                            expireTime = data.expireTime,
                            isUnsubscribedFromSpam = isUnsubscribedFromSpam
                        )
                    )
                )
                // Idle is set only after send resumes, that is, once the navigation event has been
                // taken.
                updateState { copy(status = PhoneState.Status.Idle) }
            }
            if (result is Result.Error) {
                updateState { copy(status = PhoneState.Status.Error) }
            }
        }
    }

    fun setIsUnsubscribed(value: Boolean) {
        isUnsubscribedFromSpam = value
    }
}
