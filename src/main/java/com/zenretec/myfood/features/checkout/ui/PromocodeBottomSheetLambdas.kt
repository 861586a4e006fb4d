/*
 * Stores one composable lambda that draws PromocodeBottomSheet with a true flag, bonusesSecret and
 * the checkbox off, a fixed phone and no-op handlers.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$PromocodeBottomSheetKt` {
    internal val `lambda$_1257842493`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1257842493,
        tracked = false,
        block = @Composable {
            // The check handler takes three arguments and the OTP handler takes five; both ignore
            // them and return Unit, so no check runs and no code is sent.
            PromocodeBottomSheet(
                true,
                onDismiss = { },
                bonusesSecret = false,
                onCheckBonusesOrPromo = { _, _, _ ->
                    Unit
                },
                onSendOtpForPromocode = { _, _, _, _, _ ->
                    Unit
                },
                userPhone = "+79990001122",
                checkBoxChecked = false,
            )
        },
    ) as (Composer, Int) -> Unit
}
