/*
 * Defines the splash screen's states, ending in RequestPermissions, which carries the login and
 * onboarding flags used to pick the next step.
 */
package com.zenretec.myfood.features.splash.model

import com.zenretec.myfood.core.viewmodel.model.UIState

/**
 * Splash screen state machine.
 */
sealed class SplashState : UIState {
  data object Initial : SplashState()

  data object Loading : SplashState()

  data class RequestPermissions(
    val isLoggedIn: Boolean,
    val hasSeenOnboarding: Boolean = false,
  ) : SplashState()
}
