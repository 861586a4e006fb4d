/*
 * Wires the app's object graph for Koin: storage helpers, Gson, interceptors, an OkHttp client,
 * Retrofit, the auth API, the auth repository and MainViewModel. Every entry except the view model
 * is a single, so one instance is shared app-wide and built on first request. Each get() resolves
 * its argument by type from the loaded modules.
 */
package com.zenretec.myfood.core.di

import com.google.gson.Gson
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.app.MainViewModel
import com.zenretec.myfood.core.data.auth.api.AuthApi
import com.zenretec.myfood.core.data.auth.repository.AuthRepositoryImpl
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.network.AuthInterceptor
import com.zenretec.myfood.core.network.ErrorLoggingInterceptor
import com.zenretec.myfood.core.storage.CryptoManager
import com.zenretec.myfood.core.storage.DataStore
import com.zenretec.myfood.core.storage.TokenStorage
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Application DI module for Koin.
 */
private const val CONNECT_TIMEOUT = 60L
private const val READ_TIMEOUT = 60L
private const val WRITE_TIMEOUT = 60L

val appModule = module {

  single { CryptoManager() }

  single { TokenStorage(get(), androidApplication().filesDir) }

  single { DataStore(androidContext()) }

  single { Gson() }

  single { AuthInterceptor(get<TokenStorage>()) }

  single {
    // Level NONE makes this interceptor pass traffic through without logging anything.
    HttpLoggingInterceptor().apply {
      level = HttpLoggingInterceptor.Level.NONE
    }
  }

  single { ErrorLoggingInterceptor(get<Gson>()) }

  single {
    // Interceptors run in the order added, so AuthInterceptor handles each request before the
    // logging interceptor does.
    OkHttpClient.Builder()
      .addInterceptor(get<AuthInterceptor>())
      .addInterceptor(get<HttpLoggingInterceptor>())
      .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
      .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
      .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
      .build()
  }

  single {
    Retrofit.Builder()
      .baseUrl(BuildConfig.API_BASE_URL)
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .client(get())
      .build()
  }

  single {
    // This separate client has no AuthInterceptor, so AuthApi calls skip it and use OkHttp's
    // default timeouts rather than the 60-second ones.
    val client = OkHttpClient.Builder()
      .addInterceptor(get<HttpLoggingInterceptor>())
      .build()

    val retrofit = Retrofit.Builder()
      .baseUrl(BuildConfig.API_BASE_URL)
      .addConverterFactory(GsonConverterFactory.create())
      .client(client)
      .build()

    retrofit.create(AuthApi::class.java)
  }

  single<AuthRepository> {
    AuthRepositoryImpl(get(), get(), get())
  }

  viewModelOf(::MainViewModel)

}
