/*
 * Registers the version-check API and repository as Koin singletons and the update-check use case
 * as a factory.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.version.api.VersionApi
import com.zenretec.myfood.core.data.version.repository.VersionRepositoryImpl
import com.zenretec.myfood.core.domain.version.repository.VersionRepository
import com.zenretec.myfood.core.domain.version.usecase.CheckUpdateAvailableUseCase
import org.koin.dsl.module
import retrofit2.Retrofit

val versionModule = module {
    single<VersionApi> { get<Retrofit>().create(VersionApi::class.java) }
    single<VersionRepository> { VersionRepositoryImpl(get()) }
    // A new use case per injection; it shares the single repository instance.
    factory { CheckUpdateAvailableUseCase(get()) }
}
