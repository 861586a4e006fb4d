/*
 * Holds composable lambdas as single object-level values so each is created once rather than per
 * call. The surface lambda fills the screen with the theme's base colour and hosts the content
 * lambda, which renders the code screen from a fixed state with four-digit length and empty
 * callbacks. A separate lambda shows the code notification inside an animated-visibility scope.
 */
package com.zenretec.myfood.features.auth.ui.code

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.features.auth.ui.code.components.CodeNotification
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Singletons for composable lambdas from [CodeScreen].
 */
object ComposableSingletonsCodeScreen {

    /**
     * The content lambda is read only when this lambda runs, after the object is initialized, so
     * declaring it below causes no null reference.
     */
    internal val codeScreenSurfaceLambda: @Composable () -> Unit =
        {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MFoodTheme.colors.bgBase,
                content = codeScreenContentLambda
            )
        }

    /**
     * Fixed state with the support banner shown and no-op callbacks: this renders a static screen where
     * input has no effect.
     */
    internal val codeScreenContentLambda: @Composable () -> Unit =
        {
            val state = CodeState(
                showSupportBanner = true
            )
            CodeScreenContent(
                state = state,
                onCodeChange = {},
                onGetNewCode = {},
                onNavigateToBack = {},
                codeLength = 4,
            )
        }

    /**
     * The receiver lets this be passed directly as animated-visibility content, though the body
     * never uses it.
     */
    @Suppress("ktlint")
    internal val codeNotificationLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        { CodeNotification(Modifier.padding(top = 24.dp)) }
}
