/*
 * Registers the card API and the repository that receives it as Koin singletons, both built lazily
 * on first injection.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.card.api.CardApi
import com.zenretec.myfood.core.data.card.repository.CardRepositoryImpl
import com.zenretec.myfood.core.domain.card.repository.CardRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val cardModule = module {
    single<CardApi> { get<Retrofit>().create(CardApi::class.java) }
    single<CardRepository> { CardRepositoryImpl(get<CardApi>()) }
}
