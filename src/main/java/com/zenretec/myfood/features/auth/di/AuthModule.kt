/*
 * Registers the auth feature with Koin: two use cases as factories and four screen ViewModels,
 * each resolving its constructor arguments by type through get().
 */
package com.zenretec.myfood.features.auth.di

import com.zenretec.myfood.features.auth.domain.ConfirmCodeUseCase
import com.zenretec.myfood.features.auth.domain.LoginUseCase
import com.zenretec.myfood.features.auth.ui.code.CodeViewModel
import com.zenretec.myfood.features.auth.ui.name.NameViewModel
import com.zenretec.myfood.features.auth.ui.offer.OfferViewModel
import com.zenretec.myfood.features.auth.ui.phone.PhoneViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val authModule: Module = module {
    // factory builds a new instance on every injection, so each ViewModel gets its own use case.
    factory { LoginUseCase(get()) }
    factory { ConfirmCodeUseCase(get()) }
    viewModel { PhoneViewModel(get()) }
    viewModel { OfferViewModel(get()) }
    // Four get() calls, so four matching bindings must exist in the loaded modules or resolution
    // fails.
    viewModel { CodeViewModel(get(), get(), get(), get()) }
    viewModel { NameViewModel(get()) }
}
