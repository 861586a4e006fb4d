/*
 * Holds the name-entry screen state, saves the entered name through the user repository and emits
 * one-shot navigation events. onNameChange writes the name into state, and showSkip watches that
 * name. onSaveName sets Loading, then sends the navigation event on success or sets Error status
 * on failure.
 */
package com.zenretec.myfood.features.auth.ui.name

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Delay in milliseconds, so skip appears after ten blank seconds.
 */
private const val SKIP_AVAILABLE_TIME = 10_000L

class NameViewModel(private val userRepository: UserRepository) : CoreViewModel<NameState>() {
    override val logTag = "NameViewModel"
    override val _state: MutableStateFlow<NameState> = MutableStateFlow(NameState())
    override val state: StateFlow<NameState> = _state.asStateFlow()

    // Skip is offered only after the name has stayed blank for SKIP_AVAILABLE_TIME.
    val showSkip: StateFlow<Boolean> = state
        .map { it.name }
        .distinctUntilChanged()
        .transformLatest {
            // transformLatest cancels a pending delay on each new name, so clearing the field
            // restarts the wait: blank at 0 s, typed at 4 s, cleared at 6 s gives true at 16 s.
            emitAll(
                flow {
                    if (it.isBlank()) {
                        delay(SKIP_AVAILABLE_TIME)
                        emit(true)
                    } else emit(false)
                },
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * With the default rendezvous capacity, send suspends until a collector takes the event.
     */
    private val _event: Channel<NameEvent> = Channel()
    val event: Flow<NameEvent> = _event.receiveAsFlow()

    fun onNameChange(name: String) {
        updateState { it.copy(name = name) }
    }

    fun onSaveName() {
        launchWithErrorHandling {
            updateState { it.copy(status = NameState.Status.Loading) }
            // Reads the name only at save time.
            val userInfo = EditableUserInfo(name = state.value.name)
            val result = userRepository.updateUser(userInfo)
            // On success the status stays Loading, since only Error replaces it.
            if (result is Result.Success) {
                _event.send(NameEvent.NavigateToRation)
            }
            if (result is Result.Error) {
                updateState { it.copy(status = NameState.Status.Error) }
            }
        }
    }

    fun onSkipSaveName() {
        launchWithErrorHandling {
            _event.send(NameEvent.NavigateToRation)
        }
    }
}
