/*
 * Registers discount singletons in Koin: the API is a Retrofit proxy, and the repository wraps it.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.discount.api.DiscountApi
import com.zenretec.myfood.core.data.discount.repository.DiscountRepositoryImpl
import com.zenretec.myfood.core.domain.discount.repository.DiscountRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val discountModule = module {
    // Resolution fails on first use if no Retrofit is defined in the started Koin modules.
    single<DiscountApi> { get<Retrofit>().create(DiscountApi::class.java) }
    single<DiscountRepository> { DiscountRepositoryImpl(get<DiscountApi>()) }
}
