/*
 * Drives the confirmation-code screen: it holds the typed code, verifies it once complete, and
 * counts down until the code expires. Route arguments live in a saved-state flow, and their
 * expireTime feeds the countdown that is merged into the published state. A successful check sends
 * a one-shot navigation event, and requesting a new code rewrites the arguments, which restarts
 * the timer.
 */
package com.zenretec.myfood.features.auth.ui.code

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.auth.domain.ConfirmCodeUseCase
import com.zenretec.myfood.features.auth.domain.LoginUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

class CodeViewModel(
    private val loginUseCase: LoginUseCase,
    private val confirmCodeUseCase: ConfirmCodeUseCase,
    private val savedStateHandle: SavedStateHandle,
    val userRepository: UserRepository
) : CoreViewModel<CodeState>() {
    override val logTag = "CodeViewModel"

    /**
     * Backed by SavedStateHandle, so values written by onGetNewCode survive process recreation
     * instead of falling back to the route.
     */
    private val args = savedStateHandle.getMutableStateFlow(
        "argsKey", savedStateHandle.toRoute<Screens.CodeScreen>()
    )

    // Emits the seconds left until the code expires, once per second, down to zero
    private val countDownTimer = args.map { it.expireTime }
        .distinctUntilChanged()
        .flatMapLatest { targetTime ->
            flow {
                // Integer division truncates, so an expireTime 30,500 ms ahead yields 30 and the
                // flow emits 30 down to 0; an already expired time emits a single 0.
                var remaining =
                    ((targetTime - System.currentTimeMillis()) / 1000).coerceAtLeast(0L)
                while (remaining >= 0) {
                    emit(remaining)
                    remaining--
                    delay(1000)
                }
            }
        }

    override val _state: MutableStateFlow<CodeState> = MutableStateFlow(
        CodeState(
            phone = args.value.phone
        )
    )

    /**
     * Until both sources have emitted, collectors see the default CodeState; after the timer
     * finishes, combine keeps its last value, 0.
     */
    override val state: StateFlow<CodeState> = combine(
        _state,
        countDownTimer
    ) { state, countDownTimer ->
        state.copy(
            resendCodeSecondsLeft = countDownTimer.toString()
        )
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), CodeState()
    )


    /**
     * Each event goes to one collector, and send suspends until that collector receives it.
     */
    private val _event = Channel<CodeEvent>()
    val event: Flow<CodeEvent> = _event.receiveAsFlow()

    fun onCodeChange(code: String) {
        // Any edit clears a previous Error or Success status before a possible new check.
        updateState { it.copy(code = code, status = CodeState.Status.Idle) }
        if (code.length == CodeState.CODE_LENGTH) verifyCode(code.toInt())
    }

    private fun verifyCode(code: Int) {
        updateState { it.copy(status = CodeState.Status.Loading) }
        launchWithErrorHandling {
            when (val result = confirmCodeUseCase(
                args.value.state, code
            )) {
                is Result.Success -> {
                    // The success payload is a Boolean; true sends the user to the name screen,
                    // otherwise to the main screen.
                    val isNewUser = result.data
                    updateState { it.copy(status = CodeState.Status.Success) }
                    if (isNewUser) _event.send(CodeEvent.NavigateToNameScreen)
                    else _event.send(CodeEvent.NavigateToMainScreen)
                }

                is Result.Error -> {
                    val error = result.error
                    updateState { it.copy(status = CodeState.Status.Error) }
                }
            }
        }
    }

    fun onGetNewCode() {
        launchWithErrorHandling {
            updateState { it.copy(isLoading = true) }

            val result = try {
                loginUseCase(
                    args.value.phone,
                    args.value.isUnsubscribedFromSpam
                )
            } finally {
                // Runs even if loginUseCase throws or the coroutine is cancelled, so the loading
                // flag is always cleared.
                updateState { it.copy(isLoading = false) }
            }
            if (result is Result.Success) {
                val (state, expireTime) = result.data
                // A new expireTime passes distinctUntilChanged and restarts the countdown; later
                // verifications use the new state value.
                args.value = args.value.copy(state = state, expireTime = expireTime)
            }
        }
    }
}
