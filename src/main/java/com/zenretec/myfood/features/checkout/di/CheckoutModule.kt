/*
 * Registers the checkout use cases with Koin as factories, giving a fresh instance per resolution,
 * and the CheckoutViewModel, with every dependency resolved by type.
 */
package com.zenretec.myfood.features.checkout.di

import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import com.zenretec.myfood.features.checkout.domain.ValidatePromocodeUseCase
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel
import com.zenretec.myfood.core.domain.polygons.usecase.CalculateRegionTimeInfo
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val checkoutModule = module {
    factory { LoadAddressesUseCase(get(), get()) }
    factory { CalculateRegionTimeInfo(get(), get()) }
    factory { ValidatePromocodeUseCase(get(), get()) }

    // The thirteen get() calls fill CheckoutViewModel's constructor in order; each parameter type
    // needs a definition in a loaded module, or creation fails.
    viewModel {
        CheckoutViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
