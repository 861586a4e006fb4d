/*
 * Exposes the force update content lambda under a second name, pointing at the same instance
 * rather than building a new one.
 */
package com.zenretec.myfood.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsNavDestinationsKt {
  internal val forceUpdateDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      ComposableSingletonsNavDestinations1.forceUpdateContent
}
