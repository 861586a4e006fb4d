/*
 * Stores one composable lambda that draws FirstDeliveryBlock with fixed text, a true flag,
 * countEnabled on and empty callbacks, so the block renders without any caller state.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$FirstDeliveryBlockKt` {
    internal val `lambda$_2116562734`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -2116562734,
        tracked = false,
        block = @Composable {
            // Every handler here is a no-op, so taps on the calendar, about, address or apartment
            // controls change nothing.
            FirstDeliveryBlock(
                true,
                onClick = { },
                dateText = "16.10.2025",
                dateSubtext = "16.10.2025",
                address = "19.10.2025",
                onCalendar = { },
                onAbout = { },
                onEditAddress = { },
                onEditApartment = { },
                countEnabled = true,
            )
        },
    ) as (Composer, Int) -> Unit
}
