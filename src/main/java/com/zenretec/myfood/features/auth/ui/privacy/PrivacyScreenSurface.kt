/*
 * Fills the whole screen with the theme's base background color and shows the privacy content with
 * back navigation doing nothing.
 */
package com.zenretec.myfood.features.auth.ui.privacy

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
private fun PrivacyScreenSurface() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MFoodTheme.colors.bgBase
    ) {
        PrivacyScreenWithNoopAction()
    }
}
