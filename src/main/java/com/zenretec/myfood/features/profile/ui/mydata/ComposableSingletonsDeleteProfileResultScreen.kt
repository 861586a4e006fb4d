/*
 * Holds one composable lambda that renders DeleteProfileResultScreen with null as its first
 * argument and two empty callbacks, so its actions do nothing when it runs.
 */
package com.zenretec.myfood.features.profile.ui.mydata

import androidx.compose.runtime.Composable

@Suppress("TestFunctionName", "FunctionName")
internal object ComposableSingletonsDeleteProfileResultScreenKt {
    @JvmField
    val lambda441045147: @Composable () -> Unit =
        {
            DeleteProfileResultScreen(
                null,
                {},
                {},
            )
        }
}
