package com.zenretec.myfood.features.main.ui.ration

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenretec.myfood.features.main.ui.ration.components.SocialMediaCard
import com.zenretec.myfood.resources.themes.MFoodTheme

object `ComposableSingletons$RationScreenKt` {
  /**
   * Captures nothing, so this single instance serves every use; the card is inset horizontally by
   * the theme's size16.
   */
  internal val `lambda$1318535194`: @Composable LazyItemScope.() -> Unit = {
    SocialMediaCard(
      modifier = Modifier.padding(horizontal = MFoodTheme.size.size16)
    )
  }
}
