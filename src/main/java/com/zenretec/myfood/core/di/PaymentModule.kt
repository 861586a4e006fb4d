/*
 * Provides the payment API and repository to Koin as singletons.
 */
package com.zenretec.myfood.core.di

import com.zenretec.myfood.core.data.payment.api.PaymentApi
import com.zenretec.myfood.core.data.payment.repository.PaymentRepositoryImpl
import com.zenretec.myfood.core.domain.payment.repository.PaymentRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val paymentModule = module {
    // create builds a proxy implementing PaymentApi's declared endpoints from the shared Retrofit.
    single<PaymentApi> { get<Retrofit>().create(PaymentApi::class.java) }
    // Bound to the interface type, so requests for PaymentRepositoryImpl itself won't resolve.
    single<PaymentRepository> { PaymentRepositoryImpl(get<PaymentApi>()) }
}
