/*
 * Shows the user's bonus balance and whether they are logged in. When `state` collection starts,
 * `initialize` takes the first user value from the repository and the login flag, then writes both
 * into the state. Resubscribing after more than 5 seconds without subscribers repeats this read.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class BonusViewModel(
    private val authRepository: AuthRepository,
    val userRepository: UserRepository
) : CoreViewModel<BonusState>() {

    override val logTag = "BonusViewModel"

    override val _state = MutableStateFlow(BonusState())

    override val state = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _state.value
        )

    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            // `first()` reads only the current user value, so later changes to the user do not
            // update the bonuses.
            val user = userRepository.getUser().first()

            updateState {
                it.copy(
                    isAuthorized = authRepository.isLoggedIn(),
                    bonuses = user?.bonuses?.toString().orEmpty()
                )
            }
        }
    }
}
