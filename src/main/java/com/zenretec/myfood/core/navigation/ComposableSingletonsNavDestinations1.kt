/*
 * Holds one shared lambda used as the force update destination's content; it ignores the back
 * stack entry and just shows ForceUpdateScreen.
 */
package com.zenretec.myfood.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.zenretec.myfood.features.update.ForceUpdateScreen

/** Content of the force update destination */
internal object ComposableSingletonsNavDestinations1 {
  val forceUpdateContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          ForceUpdateScreen()
      }
}
