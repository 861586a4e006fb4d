/*
 * Holds a state that is only ever set to Initial here and one action that stores true under the
 * onboarding_shown preference key. The write runs through launchWithErrorHandling rather than
 * inline in the caller.
 */
package com.zenretec.myfood.features.onboarding.viewmodel

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.zenretec.myfood.core.storage.DataStore
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.onboarding.model.OnboardingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Stores the flag SplashViewModel reads, so the onboarding is shown once.
 */
class OnboardingViewModel(
    private val dataStore: DataStore,
) : CoreViewModel<OnboardingState>() {
    override val logTag = "OnboardingViewModel"
    override val _state = MutableStateFlow<OnboardingState>(OnboardingState.Initial)
    override val state = _state.asStateFlow()

    fun markOnboardingAsShown() {
        launchWithErrorHandling {
            // The key name must match the one SplashViewModel reads, or the onboarding is shown
            // again.
            dataStore.putValue(booleanPreferencesKey("onboarding_shown"), true)
        }
    }
}
