/*
 * Loads referral info through UserRepository and exposes it, with the login status, as
 * ReferralState. Loading starts when the state flow is collected, not when the view model is
 * built.
 */
package com.zenretec.myfood.features.profile.ui.referral

import androidx.lifecycle.viewModelScope

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class ReferralViewModel(
    private val authRepository: AuthRepository,
    val userRepository: UserRepository,
) : CoreViewModel<ReferralState>() {

    override val logTag: String = "ReferralViewModel"

    override val _state: MutableStateFlow<ReferralState> = MutableStateFlow(ReferralState())
    /**
     * onStart runs whenever stateIn restarts its upstream, so subscribing again after the
     * five-second timeout reloads the data.
     */
    override val state: StateFlow<ReferralState> = _state
        .onStart { initialize() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _state.value)

    override fun initialize() {
        super.initialize()

        launchWithErrorHandling {
            val result = userRepository.getReferralInfo()

            // Any other result leaves the state unchanged.
            if (result is Result.Success) {
                val data = result.data
                // The login flag is read only here, so it changes only after a successful fetch.
                updateState { copy(isAuthorized = authRepository.isLoggedIn(), code = data.code) }
            }
        }
    }
}
