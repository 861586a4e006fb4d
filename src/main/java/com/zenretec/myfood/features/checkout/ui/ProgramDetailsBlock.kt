/*
 * Renders the checkout card for a chosen meal program: a title with the program name and day
 * count, a row of dish images, and a plus/minus meal stepper beside the price. All display text is
 * built from the parameters before layout. The composable holds no state, so the caller supplies
 * the meal count and stepper limits, receives taps through onMinusClick and onPlusClick, and must
 * recompose it with new values.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.formatWithSpaces
import com.zenretec.myfood.core.utils.roundCustom
import com.zenretec.myfood.features.order.ui.order.components.DishesRow
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.resources.components.MFoodPlusMinus
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun ProgramDetailsBlock(
    programName: String,
    daysCount: Int,
    mealsCount: Int,
    canDecrease: Boolean,
    canIncrease: Boolean,
    programDishCountDisplayName: String,
    dishList: List<CheckoutDish>,
    price: Double,
    modifier: Modifier = Modifier,
    onMinusClick: () -> Unit = {},
    onPlusClick: () -> Unit = {}
) {
    val formattedName = programName.replaceFirstChar { it.uppercaseChar() }
    // The check runs on the raw name, so only the exact lowercase "lite" switches the title to the
    // lite brand colour.
    val isLite = programName == "lite"
    val daysCountDisplay = pluralStringResource(R.plurals.order_details_days_count, daysCount, daysCount)
    // For example, "lite" with daysCount 5 gives «Lite» на followed by the plural days text for 5.
    val programDetailsShortString = "«" + formattedName + "»" + " на " + daysCountDisplay
    // mealsCount only picks the plural form; the value substituted into the string is
    // programDishCountDisplayName, not the number.
    val mealsCountDisplay = pluralStringResource(R.plurals.meals_count, mealsCount, programDishCountDisplayName)
    // The total is truncated by toInt, and the per-day figure divides the unrounded price. For
    // example, 10000 over 7 days is about 1428.57 before roundCustom. The newline puts the per-day
    // price on a second line.
    val priceDisplay = price.toInt().formatWithSpaces() + " ₽ /\n" +
            (price / daysCount).roundCustom().formatWithSpaces() + " ₽ в день"
    // At most mealsCount images are shown; a shorter dish list simply shows fewer.
    val dishesUrls = dishList.map { it.imageUrl }.take(mealsCount)

    RoundedRectangleBlock(modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = programDetailsShortString,
                color = if (isLite) MFoodTheme.colors.bgBrandLite else MFoodTheme.colors.contentBrand,
                style = MFoodTheme.typography.titleLg,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                DishesRow(dishesUrls, 80.dp, 60.dp, modifier = Modifier.weight(1f))
                // This spacer narrows the dishes as meals grow. With 4 meals its weight is 0.5
                // against 1, so the dishes take two thirds of the row; with 2 meals they take
                // half.
                Box(modifier = Modifier.weight(2f / mealsCount))
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MFoodPlusMinus(
                    mealsCountDisplay,
                    canDecrease,
                    canIncrease,
                    onMinusClick = onMinusClick,
                    onPlusClick = onPlusClick
                )
                // Once canIncrease is false, the price is hidden and a maximum-reached message is
                // shown instead.
                val priceDisplayText = if (!canIncrease) "Добавлен\nмаксимум" else priceDisplay
                Text(
                    modifier = Modifier.padding(start = 16.dp),
                    text = priceDisplayText,
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.bodyMd,
                )
            }
        }
    }
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
    }
}
