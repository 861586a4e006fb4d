/*
 * Registers OnboardingViewModel with Koin so that Koin resolves its constructor dependencies when
 * it creates the view model.
 */
package com.zenretec.myfood.features.onboarding.di

import com.zenretec.myfood.features.onboarding.viewmodel.OnboardingViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val onboardingModule = module {
    viewModelOf(::OnboardingViewModel)
}
