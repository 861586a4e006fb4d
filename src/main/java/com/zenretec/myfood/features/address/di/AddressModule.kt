/*
 * Koin module that wires the address feature: a Retrofit-generated AddressApi, a repository over
 * it, a delivery-selection data source over DataStore, and the add-address view model. The three
 * singles are shared by every consumer, while Retrofit, DataStore, RegionApi and the region and
 * polygon repositories come from elsewhere in the Koin graph, so get() fails at resolution if none
 * supplies them.
 */
package com.zenretec.myfood.features.address.di

import com.zenretec.myfood.core.data.address.api.AddressApi
import com.zenretec.myfood.core.data.address.repository.AddressRepositoryImpl
import com.zenretec.myfood.core.data.address.source.SelectedDeliveryDataSource
import com.zenretec.myfood.core.data.region.api.RegionApi
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.storage.DataStore
import com.zenretec.myfood.features.address.ui.AddAddressViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val addressModule = module {
    // Retrofit generates the interface implementation once here.
    single<AddressApi> { get<Retrofit>().create(AddressApi::class.java) }
    // The bare get() resolves AddressApi, declared just above.
    single<AddressRepository> { AddressRepositoryImpl(get()) }
    single { SelectedDeliveryDataSource(get<DataStore>()) }
    // Each screen entry builds a fresh view model with its own state.
    viewModel {
        // The five arguments are matched by position, so their order must follow the constructor's
        // parameters.
        AddAddressViewModel(
            get<RegionApi>(),
            get<RegionRepository>(),
            get<AddressRepository>(),
            get<SelectedDeliveryDataSource>(),
            get<PolygonsRepository>()
        )
    }
}
