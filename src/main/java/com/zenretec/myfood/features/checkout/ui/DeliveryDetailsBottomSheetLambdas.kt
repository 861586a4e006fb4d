/*
 * Holds two stored composable lambdas for the delivery details sheet: one has an empty body over
 * ColumnScope, and the other draws DeliveryDetailsBottomSheet with a fixed true flag and a no-op
 * callback.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$DeliveryDetailsBottomSheetKt` {
    /**
     * Takes the ColumnScope receiver and emits nothing, so any content slot filled with it stays
     * blank.
     */
    internal val `lambda$_1568994028`: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(
        key = -1568994028,
        tracked = false,
        block = @Composable { _: ColumnScope ->
        },
    ) as (ColumnScope, Composer, Int) -> Unit

    internal val `lambda$_513400203`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -513400203,
        tracked = false,
        block = @Composable {
            DeliveryDetailsBottomSheet(true, { })
        },
    ) as (Composer, Int) -> Unit
}
