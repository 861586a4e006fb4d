/*
 * Stores one composable lambda that draws PaymentsMethods with a fixed balance list, a no-op
 * completePayment and its own SnackbarHostState.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$PaymentsMethodsKt` {
    internal val `lambda$1027514158`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1027514158,
        tracked = false,
        block = @Composable {
            // A new SnackbarHostState is made on each run of this block, since it is not wrapped
            // in remember.
            PaymentsMethods(
                usedBalance = listOf(1, 3, 11, 12),
                completePayment = { },
                snackbarHostState = SnackbarHostState(),
            )
        },
    ) as (Composer, Int) -> Unit
}
