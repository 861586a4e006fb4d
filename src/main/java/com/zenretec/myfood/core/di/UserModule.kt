/*
 * Registers the user API, repository and session data source as Koin singletons.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.user.api.UserApi
import com.zenretec.myfood.core.data.user.repository.UserRepositoryImpl
import com.zenretec.myfood.core.data.user.source.SessionDataSource
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val userModule = module {
    single<UserApi> { get<Retrofit>().create(UserApi::class.java) }
    // Order here is irrelevant; Koin builds singles lazily on first request.
    single<UserRepository> { UserRepositoryImpl(get(), get()) }
    single { SessionDataSource(get()) }
}
