/*
 * Wires the region feature into Koin, with a Retrofit-created API feeding a data source,
 * repository and sync use case resolved by type.
 */
package com.zenretec.myfood.core.di

import com.google.gson.Gson
import com.zenretec.myfood.core.data.region.api.RegionApi
import com.zenretec.myfood.core.data.region.repository.RegionRepositoryImpl
import com.zenretec.myfood.core.data.region.source.RegionDataSource
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.region.usecase.SyncUserRegionUseCase
import org.koin.dsl.module
import retrofit2.Retrofit

val regionModule = module {
    single<RegionApi> { get<Retrofit>().create(RegionApi::class.java) }
    single { RegionDataSource(get(), get<Gson>()) }
    single<RegionRepository> { RegionRepositoryImpl(get(), get()) }
    // Factory, so each injection gets a new use case over the shared singletons.
    factory { SyncUserRegionUseCase(get(), get()) }
}
