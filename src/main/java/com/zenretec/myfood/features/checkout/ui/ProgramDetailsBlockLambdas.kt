package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.zenretec.myfood.features.program.model.CheckoutDish

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$ProgramDetailsBlockKt` {
    /**
     * The key is positive, so the name has no underscore, unlike the negative keys beside it.
     */
    internal val `lambda$1372288164`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1372288164,
        tracked = false,
        block = @Composable {
            // Sample with currentDayOfProgram equal to daysInProgramFeedInt (4 of 4), and freezing
            // both on and available. totalPrice is passed separately, not summed from the dish
            // fields.
            ProgramDetailsBlock(
                programFeedId = "lite",
                currentDayOfProgram = 4,
                daysInProgramFeedInt = 4,
                programFreeze = true,
                programFreezeAvailable = true,
                freezingDays = "5",
                orders = listOf(
                    CheckoutDish(
                        date = "2025-11-22",
                        image = "https://stage-api.example/api/bucket/upload/images/17332179554171a0d4cae4668245815d41b0a324f884d.webp",
                        count = "1",
                        energyValue = "",
                        discountWithCodeMarker = 0,
                        name = "Блинчик Цезарь",
                        count1 = 252,
                        like = 16,
                        likeMe = 15,
                        fastEat = 14,
                    ),
                ),
                totalPrice = 2990.0,
            )
        },
    ) as (Composer, Int) -> Unit
}
