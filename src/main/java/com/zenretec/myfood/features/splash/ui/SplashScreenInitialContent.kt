/*
 * Compose preview that draws SplashScreen full-size on the theme's base background in the Initial
 * state, with an empty permission callback.
 */
package com.zenretec.myfood.features.splash.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.features.splash.model.SplashState
import com.zenretec.myfood.resources.themes.MFoodTheme

@Suppress("ktlint:standard:function-naming")
@Preview(showBackground = true)
@Composable
private fun SplashScreenInitialContent() {
  SplashScreen(
    modifier =
      Modifier
        .fillMaxSize()
        .background(MFoodTheme.colors.bgBase),
    state = SplashState.Initial,
    onPermissionResult = {},
  )
}
