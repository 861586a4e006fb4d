/*
 * Two composable lambdas render OfferScreenContent with a default OfferState, so isUnsubscribed is
 * false, and empty callbacks, so taps change nothing.
 */
package com.zenretec.myfood.features.auth.ui.offer

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenretec.myfood.resources.themes.MFoodTheme

public val offerScreenLambda: @Composable () -> Unit = {
    OfferScreenContent(
        state = OfferState(),
        onToggleSubscribe = {},
        onNavigateToBack = {},
    )
}

/**
 * Same content, but wrapped in a full-screen Surface painted with the theme's base background
 * color.
 */
public val offerScreenSurfaceLambda: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MFoodTheme.colors.bgBase
    ) {
        OfferScreenContent(
            state = OfferState(),
            onToggleSubscribe = {},
            onNavigateToBack = {},
        )
    }
}
