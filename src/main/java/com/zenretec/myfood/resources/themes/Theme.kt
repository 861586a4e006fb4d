/*
 * Supplies the app's design values to Compose. The MFoodTheme function binds a color scheme,
 * typography, sizes and radii to static composition locals around its content, and the MFoodTheme
 * object reads them back for any composable inside. Reading them outside that function fails, so
 * the UI must be wrapped in it first.
 */
package com.zenretec.myfood.resources.themes

import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * These locals have no fallback value: reading one with no enclosing provider throws an
 * IllegalStateException through error. Because they are static, changing a provided value
 * recomposes the whole subtree below it.
 */
val LocalMFoodColorScheme = staticCompositionLocalOf<MFoodColorScheme> {
    error("No MFoodColorScheme provided")
}

val LocalMFoodTypography = staticCompositionLocalOf<MFoodTypography> {
    error("No MFoodTypography provided")
}

val LocalSize = staticCompositionLocalOf<MFoodSize> {
    error("No MFoodSize provided")
}

val LocalRadius = staticCompositionLocalOf<MFoodRadius> {
    error("No MFoodRadius provided")
}

@Composable
fun MFoodTheme(
    scheme: MFoodColorScheme = lightColorScheme,
    typography: MFoodTypography = DefaultTypography,
    size: MFoodSize = com.zenretec.myfood.resources.themes.size,
    radius: MFoodRadius = com.zenretec.myfood.resources.themes.radius,
    content: @Composable () -> Unit
) {
    // Ripple and indication are disabled for the whole theme
    CompositionLocalProvider(
        LocalMFoodColorScheme provides scheme,
        LocalMFoodTypography provides typography,
        LocalSize provides size,
        LocalRadius provides radius,
        LocalRippleConfiguration provides null,
        LocalIndication provides NoIndication,
        content = content
    )
}

/**
 * Values of the theme that encloses the caller.
 */
object MFoodTheme {
    /**
     * Each getter only reads the nearest provided value, which is why it can be
     * ReadOnlyComposable.
     */
    val colors: MFoodColorScheme
        @Composable @ReadOnlyComposable get() = LocalMFoodColorScheme.current

    val typography: MFoodTypography
        @Composable @ReadOnlyComposable get() = LocalMFoodTypography.current

    val size: MFoodSize
        @Composable @ReadOnlyComposable get() = LocalSize.current

    val radius: MFoodRadius
        @Composable @ReadOnlyComposable get() = LocalRadius.current
}
