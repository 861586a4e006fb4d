/*
 * Koin module for the program feature, in which Retrofit clients feed singleton repositories,
 * which feed per-request mappers, an interactor and the view model.
 */
package com.zenretec.myfood.features.program.di

import com.zenretec.myfood.core.data.prices.api.PricesApi
import com.zenretec.myfood.core.data.prices.repository.PricesRepositoryImpl
import com.zenretec.myfood.core.data.program.api.ProgramApi
import com.zenretec.myfood.core.data.program.repository.ProgramRepositoryImpl
import com.zenretec.myfood.core.domain.calendar.repository.CalendarRepository
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.prices.repository.PricesRepository
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.features.program.domain.ProgramInteractor
import com.zenretec.myfood.features.program.mapper.ProgramScreenStateMapper
import com.zenretec.myfood.features.program.mapper.RationContentUiStateMapper
import com.zenretec.myfood.features.program.viewmodel.ProgramViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module
import retrofit2.Retrofit

val programModule = module {
    // Needs a Retrofit instance bound elsewhere, and single keeps one client per app.
    single<ProgramApi> { get<Retrofit>().create(ProgramApi::class.java) }
    single<PricesApi> { get<Retrofit>().create(PricesApi::class.java) }
    // get() resolves ProgramApi from the line above by parameter type.
    single<ProgramRepository> { ProgramRepositoryImpl(get()) }
    single<PricesRepository> { PricesRepositoryImpl(get()) }

    // factory builds a new mapper for each injection, so consumers never share one.
    factory { RationContentUiStateMapper() }
    factory { ProgramScreenStateMapper(get()) }
    factory {
        // The auth, polygons, calendar and region repositories must come from other loaded
        // modules, or resolution fails on first request.
        ProgramInteractor(
            get<AuthRepository>(),
            get<PolygonsRepository>(),
            get<ProgramRepository>(),
            get<CalendarRepository>(),
            get<RegionRepository>()
        )
    }
    // viewModelOf resolves every ProgramViewModel constructor parameter through get().
    viewModelOf(::ProgramViewModel)
}
