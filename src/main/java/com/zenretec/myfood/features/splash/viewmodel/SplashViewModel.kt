/*
 * Works out where the splash screen should lead next. When the state flow gains a collector,
 * initialize reads the onboarding flag from DataStore and the login status from AuthRepository. It
 * then replaces the state with RequestPermissions holding both values. Collectors first see
 * Loading, then _state's Initial, then the result.
 */
package com.zenretec.myfood.features.splash.viewmodel

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.storage.DataStore
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.splash.model.SplashState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

private val ONBOARDING_SHOWN_KEY = booleanPreferencesKey("onboarding_shown")

/**
 * Splash ViewModel.
 *
 * Emits the intended next splash state.
 */
class SplashViewModel(
  private val authRepository: AuthRepository,
  private val dataStore: DataStore,
) : CoreViewModel<SplashState>() {
  override val _state = MutableStateFlow<SplashState>(SplashState.Initial)

  override val state: StateFlow<SplashState> =
    _state
      .onStart { initialize() }
      .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = SplashState.Loading,
      )

  override val logTag = "SplashViewModel"

  override fun initialize() {
    super.initialize()

    launchWithErrorHandling {
      // The elvis operator turns a null read into false, so a missing key counts as not having
      // seen onboarding.
      val hasSeenOnboarding = dataStore.getValue(ONBOARDING_SHOWN_KEY, false) ?: false

      updateState {
        SplashState.RequestPermissions(
          isLoggedIn = authRepository.isLoggedIn(),
          hasSeenOnboarding = hasSeenOnboarding,
        )
      }
    }
  }
}
