/*
 * Exposes ForceUpdateScreen through an object callable as ForceUpdateScreenLambda() inside
 * composable code.
 */
package com.zenretec.myfood.features.update

import androidx.compose.runtime.Composable

internal object ForceUpdateScreenLambda {
    @Composable
    operator fun invoke() {
        ForceUpdateScreen()
    }
}
