/*
 * Sets up polygons in Koin: one Retrofit API instance and a mapper are combined into a single
 * repository exposed as PolygonsRepository.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.polygons.api.PolygonsApi
import com.zenretec.myfood.core.data.polygons.mapper.PolygonsMapper
import com.zenretec.myfood.core.data.polygons.repository.PolygonsRepositoryImpl
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val polygonsModule = module {
    single<PolygonsApi> { get<Retrofit>().create(PolygonsApi::class.java) }
    // A fresh mapper comes with each get, yet the repository singleton holds one for its lifetime.
    factory { PolygonsMapper() }
    // Built once, on first request, then reused.
    single<PolygonsRepository> {
        PolygonsRepositoryImpl(
            get<PolygonsApi>(),
            get<PolygonsMapper>()
        )
    }
}
