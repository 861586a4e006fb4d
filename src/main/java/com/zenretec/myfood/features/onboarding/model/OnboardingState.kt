/*
 * Defines the onboarding screen's UI states as a closed set: Initial, Loading and Show, each a
 * single object implementing UIState.
 */
package com.zenretec.myfood.features.onboarding.model

import com.zenretec.myfood.core.viewmodel.model.UIState

sealed class OnboardingState : UIState {
    data object Initial: OnboardingState()
    data object Loading : OnboardingState()
    data object Show: OnboardingState()
}
