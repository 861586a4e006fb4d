/*
 * Declares a Koin module that wires the ration screen's dependency graph: Retrofit-built APIs feed
 * singleton banner and stories repositories, a context-backed location source feeds the location
 * repository, and use cases and view models pull these in by type. Singletons are shared once
 * created, factory entries are rebuilt on each injection, and view models follow Koin's view-model
 * scoping.
 */
package com.zenretec.myfood.features.main.di

import com.zenretec.myfood.core.data.banner.api.BannerApi
import com.zenretec.myfood.core.data.banner.repository.BannerRepositoryImpl
import com.zenretec.myfood.core.data.stories.api.StoriesApi
import com.zenretec.myfood.core.data.stories.repository.StoriesRepositoryImpl
import com.zenretec.myfood.core.domain.banner.repository.BannerRepository
import com.zenretec.myfood.core.domain.stories.repository.StoriesRepository
import com.zenretec.myfood.features.main.data.repository.LocationRepositoryImpl
import com.zenretec.myfood.features.main.data.source.LocationDataSource
import com.zenretec.myfood.features.main.domain.repository.LocationRepository
import com.zenretec.myfood.features.main.domain.usecase.GetNearestRegionUseCase
import com.zenretec.myfood.features.main.domain.usecase.SetDefaultRegionUseCase
import com.zenretec.myfood.features.main.ui.ration.RationStoriesViewModel
import com.zenretec.myfood.features.main.ui.ration.RationViewModel
import com.zenretec.myfood.features.main.ui.region.NearestRegionViewModel
import com.zenretec.myfood.features.main.ui.region.SelectRegionViewModel
import com.zenretec.myfood.features.myOrders.domain.factory.MyDeliveriesDeliveryDomainFactory
import com.zenretec.myfood.features.myOrders.domain.repository.MyOrdersRepository
import com.zenretec.myfood.features.myOrders.domain.usecase.TestMyOrdersUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val rationModule = module {
    // Both API bindings resolve the Retrofit instance from the container, so a Retrofit binding
    // must be available in a loaded module before either is first requested.
    single<BannerApi> {
        get<Retrofit>().create(BannerApi::class.java)
    }
    single<StoriesApi>{
        get<Retrofit>().create(StoriesApi::class.java)
    }

    single<BannerRepository> { BannerRepositoryImpl(get()) }
    single<StoriesRepository> { StoriesRepositoryImpl(get()) }
    // androidContext() throws unless Koin was started with an Android context registered.
    single<LocationDataSource> { LocationDataSource(androidContext()) }
    single<LocationRepository> { LocationRepositoryImpl(get()) }
    factory { GetNearestRegionUseCase(get(), get()) }
    factory { SetDefaultRegionUseCase(get()) }
    // Each get() is resolved by the type of the matching constructor parameter, so the six
    // arguments need no explicit types.
    viewModel {
        RationViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel { RationStoriesViewModel() }
    viewModel { NearestRegionViewModel(get()) }
    viewModel { SelectRegionViewModel( get(), get()) }

    factory { MyDeliveriesDeliveryDomainFactory() }
    // As a factory, a new repository is built for each injection rather than shared.
    factory {
        MyOrdersRepository(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    factory { TestMyOrdersUseCase(get()) }
}
