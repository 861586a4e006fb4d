/*
 * Wires the profile feature into Koin: a Retrofit-built subscription API feeds one shared
 * subscription repository, validators are built fresh on each request, and each screen's view
 * model pulls its dependencies from the container. User, auth, region, card and address
 * repositories and LoadAddressesUseCase are not declared in this module, so the container must
 * already hold them when a view model is created, or Koin fails to resolve it.
 */
package com.zenretec.myfood.features.profile.di

import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.card.repository.CardRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import com.zenretec.myfood.features.profile.data.settings.api.SubscriptionApi
import com.zenretec.myfood.features.profile.data.settings.repository.SubscriptionRepositoryImpl
import com.zenretec.myfood.features.profile.domain.mydata.EmailValidator
import com.zenretec.myfood.features.profile.domain.mydata.NameValidator
import com.zenretec.myfood.features.profile.domain.settings.repository.SubscriptionRepository
import com.zenretec.myfood.features.profile.ui.address.MyAddressesViewModel
import com.zenretec.myfood.features.profile.ui.bonuses.BonusViewModel
import com.zenretec.myfood.features.profile.ui.contacts.ContactsViewModel
import com.zenretec.myfood.features.profile.ui.mydata.MyDataViewModel
import com.zenretec.myfood.features.profile.ui.payments.PaymentMethodsViewModel
import com.zenretec.myfood.features.profile.ui.profile.ProfileViewModel
import com.zenretec.myfood.features.profile.ui.referral.ReferralViewModel
import com.zenretec.myfood.features.profile.ui.setting.SettingsViewModel
import com.zenretec.myfood.features.profile.ui.setting.capture.CaptureEmailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * DI-модуль для профиля.
 * Регистрирует API, репозитории, валидаторы и ViewModel для экранов профиля.
 */
val profileModule = module {

    // === API ===
    single<SubscriptionApi> {
        // Retrofit must already be registered in the container; create then builds a proxy
        // implementing the interface's annotated endpoints.
        val retrofit = get<Retrofit>()
        retrofit.create(SubscriptionApi::class.java)
    }

    // === Repositories ===
    single<SubscriptionRepository> {
        // Because this is a single, every view model asking for SubscriptionRepository gets the
        // same instance, built once over the single API above.
        SubscriptionRepositoryImpl(get<SubscriptionApi>())
    }

    // === Validators ===
    factory { NameValidator() }
    // With factory, each get builds a new instance, so MyDataViewModel and CaptureEmailViewModel
    // never share a validator object.
    factory { EmailValidator() }

    // === ViewModels ===
    viewModel {
        // The viewModel scope ties each instance to the screen's ViewModelStore, so it survives
        // configuration changes and is rebuilt only after that store is cleared.
        ProfileViewModel(
            get<UserRepository>(),
            get<AuthRepository>()
        )
    }

    viewModel {
        // Arguments are passed by position, so this order must match the constructor's parameter
        // order.
        MyDataViewModel(
            get<UserRepository>(),
            get<NameValidator>(),
            get<EmailValidator>(),
            get<AuthRepository>()
        )
    }

    viewModel {
        ContactsViewModel(
            get<RegionRepository>(),
            get<AuthRepository>()
        )
    }

    viewModel {
        BonusViewModel(
            get<AuthRepository>(),
            get<UserRepository>()
        )
    }

    viewModel {
        ReferralViewModel(
            get<AuthRepository>(),
            get<UserRepository>()
        )
    }

    viewModel {
        // This receives the singleton SubscriptionRepository declared above, not a new one.
        SettingsViewModel(
            get<SubscriptionRepository>(),
            get<UserRepository>()
        )
    }

    viewModel {
        CaptureEmailViewModel(
            get<EmailValidator>(),
            get<UserRepository>()
        )
    }

    viewModel {
        PaymentMethodsViewModel(
            get<CardRepository>()
        )
    }

    viewModel {
        // LoadAddressesUseCase comes from the checkout feature's package, so this profile screen
        // depends on that registration being loaded.
        MyAddressesViewModel(
            get<LoadAddressesUseCase>(),
            get<AddressRepository>()
        )
    }
}
