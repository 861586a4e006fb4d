/*
 * Builds the profile screen state by merging a local ProfileState with the login-status flow and
 * the current user flow, and hands logout to the auth repository.
 */
package com.zenretec.myfood.features.profile.ui.profile

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel для экрана профиля
 */
class ProfileViewModel(
    val userRepository: UserRepository,
    private val authRepository: AuthRepository
) : CoreViewModel<ProfileState>() {
    override val logTag: String = "ProfileViewModel"

    /**
     * Auth and user fields stored here are overwritten by the combined state.
     */
    override val _state: MutableStateFlow<ProfileState> = MutableStateFlow(ProfileState())

    /**
     * combine emits only once all three sources have emitted. A null user empties the name, phone
     * and bonuses, and bonuses of 100 become "100". Upstream stays collected for 5 seconds after
     * the last subscriber leaves, and the initial value reads login status synchronously.
     */
    override val state: StateFlow<ProfileState> = combine(
        _state,
        authRepository.isLoggedInFlow(),
        userRepository.getUser(),
    ) { state, isLogged, user ->
        state.copy(
            isAuthorized = isLogged,
            userName = user?.name.orEmpty(),
            userPhone = user?.phone.orEmpty(),
            bonuses = user?.bonuses?.toString().orEmpty()
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = _state.value.copy(isAuthorized = authRepository.isLoggedIn())
    )

    fun logout() {
        authRepository.logout()
    }
}
