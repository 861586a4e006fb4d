/*
 * Keeps two ready-made composable lambdas, each drawing RationTopBar with fixed text and empty
 * callbacks.
 */
package com.zenretec.myfood.features.main.ui.ration

import androidx.compose.runtime.Composable

object `ComposableSingletons$RationTopBarKt` {
  /**
   * Passes null as the third argument.
   */
  internal val `lambda$-1047218153`: @Composable () -> Unit = {
    RationTopBar(
      "Москва и МО",
      "О бонусах",
      null,
      {},
      {},
    )
  }

  /**
   * Passes 1035 where the first lambda passes null.
   */
  internal val `lambda$765087056`: @Composable () -> Unit = {
    RationTopBar(
      "Примерная 1",
      "О бонусах",
      1035,
      {},
      {},
    )
  }
}
