/*
 * Registers SplashViewModel with Koin, which supplies its repository and DataStore from the graph.
 */
package com.zenretec.myfood.features.splash.di

import com.zenretec.myfood.features.splash.viewmodel.SplashViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val splashModule =
  module {
    viewModelOf(::SplashViewModel)
  }
