/*
 * Stores one composable lambda that draws ProgramDetailsBlock for a program named lite, with a
 * single CheckoutDish and a fixed price.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.zenretec.myfood.features.program.model.CheckoutDish

// Composable lambdas created once and reused across recompositions.
object `ComposableSingletons$ProgramDetailsBlockKt` {
    /**
     * Invoked with a Composer and an Int of change flags, as the cast states. The single dish
     * mixes blank and filled fields: an empty description and zero weight next to 252 calories and
     * 16, 15 and 14 for proteins, fats and carbons, while mealType is the text "1" rather than a
     * number.
     */
    internal val `lambda$1372288164`: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1372288164,
        tracked = false,
        block = @Composable {
            // Sample with 4 days of 4 meals, and both minus and plus enabled. price is passed
            // separately, not summed from the dish fields.
            ProgramDetailsBlock(
                programName = "lite",
                daysCount = 4,
                mealsCount = 4,
                canDecrease = true,
                canIncrease = true,
                programDishCountDisplayName = "5",
                dishList = listOf(
                    CheckoutDish(
                        date = "2025-11-22",
                        imageUrl = "https://stage-api.example/api/bucket/upload/images/17332179554171a0d4cae4668245815d41b0a324f884d.webp",
                        mealType = "1",
                        description = "",
                        weight = 0,
                        name = "Блинчик Цезарь",
                        calories = 252,
                        proteins = 16,
                        fats = 15,
                        carbons = 14,
                    ),
                ),
                price = 2990.0,
            )
        },
    ) as (Composer, Int) -> Unit
}
