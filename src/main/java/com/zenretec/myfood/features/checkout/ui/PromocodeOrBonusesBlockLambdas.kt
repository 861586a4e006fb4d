/*
 * Stores one composable lambda that draws PromocodeOrBonusesBlock with sample promocode text, a
 * price label, both checks off and a fixed phone.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$PromocodeOrBonusesBlockKt` {
    internal val `lambda$_857267948`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -857267948,
        tracked = false,
        block = @Composable {
            // onApply is passed as null, while onActivatePromocode is an empty lambda and
            // onCheckBonusesOrPromo ignores its five arguments and returns Unit.
            PromocodeOrBonusesBlock(
                promocodeText = "asdasd",
                onApply = null,
                promocodePrice = "Промокод 10%",
                onActivatePromocode = { },
                onCheckBonusesOrPromo = { _, _, _, _, _ ->
                    Unit
                },
                userPhone = "+79990003344",
                checkboxBonusesBonusesChecking = false,
                promocodeInputCheck = false,
            )
        },
    ) as (Composer, Int) -> Unit
}
