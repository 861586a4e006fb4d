/*
 * Holds the email being typed, validates it on submit and stores it through UserRepository.
 * onSubmitEmail reads whatever onEmailInput last wrote to state. A valid email is saved and then
 * announced once through a channel. An invalid one only sets emailErrorState, so no event fires.
 */
package com.zenretec.myfood.features.profile.ui.setting.capture

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.ui.toUiError
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.profile.domain.mydata.EmailValidator
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class CaptureEmailViewModel(
    private val emailValidator: EmailValidator,
    private val userRepository: UserRepository
) : CoreViewModel<CaptureEmailState>() {
    override val logTag: String = "EmailInputViewModel"

    override val _state: MutableStateFlow<CaptureEmailState> = MutableStateFlow(CaptureEmailState())
    override val state: StateFlow<CaptureEmailState> = _state.asStateFlow()

    /**
     * receiveAsFlow hands each event to a single collector exactly once, so a recomposition does
     * not replay the save.
     */
    private val _event = Channel<CaptureEmailEvent>()
    val event: Flow<CaptureEmailEvent> = _event.receiveAsFlow()

    fun onEmailInput(value: String) {
        // Any edit drops the previous error, so a message never describes text that has since
        // changed.
        updateState { it.copy(email = value, emailErrorState = null) }
    }

    fun onSubmitEmail() {
        launchWithErrorHandling {
            // The email is read from state at submit time, so the value saved is the one that was
            // validated.
            val email = state.value.email
            val validationEmailResult = emailValidator(email)
            when {
                validationEmailResult is Result.Success -> {
                    val editableUserInfo = EditableUserInfo(
                        email = email
                    )
                    // The event is sent only after updateUser returns, so an exception there skips
                    // the event and the sheet stays open.
                    userRepository.updateUser(editableUserInfo)
                    _event.send(CaptureEmailEvent.CaptureEmailSaved(email = email))
                }

                // On failure no event is sent; the mapped error is shown and the typed email is
                // kept for correction.
                validationEmailResult is Result.Error -> {
                    updateState {
                        it.copy(
                            emailErrorState = validationEmailResult.error.toUiError()
                        )
                    }
                }
            }
        }
    }

    fun clearError() {
        updateState { it.copy(emailErrorState = null) }
    }
}
