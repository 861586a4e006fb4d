/*
 * Registers the order feature's dependencies with Koin: a Retrofit-created API, a mapper and a
 * repository as singletons, use cases created fresh on each request, and two view models whose
 * constructor arguments Koin resolves by type.
 */
package com.zenretec.myfood.features.order.di

import com.zenretec.myfood.core.data.order.api.OrderApi
import com.zenretec.myfood.core.data.order.mapper.OrderMapper
import com.zenretec.myfood.core.data.order.repository.OrderRepositoryImpl
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.order.usecase.GetActualPriceIdUseCase
import com.zenretec.myfood.core.domain.order.usecase.GetOrdersUseCase
import com.zenretec.myfood.core.domain.order.usecase.RepeatOrderUseCase
import com.zenretec.myfood.features.order.ui.details.OrderDetailsViewModel
import com.zenretec.myfood.features.order.ui.order.OrderViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module
import retrofit2.Retrofit

val orderModule = module {
    // Resolving this fails unless some loaded module registers a Retrofit instance.
    single<OrderApi> { get<Retrofit>().create(OrderApi::class.java) }
    single { OrderMapper() }
    // Each get() is resolved by its parameter type from the Koin graph.
    single<OrderRepository> { OrderRepositoryImpl(get(), get(), get()) }

    // A factory builds a new use case on every injection, but each one shares the singleton
    // repository.
    factory { GetOrdersUseCase(get()) }
    factory { GetActualPriceIdUseCase(get()) }
    factory {
        RepeatOrderUseCase(
            get(),
            get(),
            get(),
            get(),
        )
    }

    viewModelOf(::OrderViewModel)
    viewModelOf(::OrderDetailsViewModel)
}
