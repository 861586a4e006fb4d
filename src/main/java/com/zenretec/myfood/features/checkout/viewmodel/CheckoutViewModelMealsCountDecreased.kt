/*
 * When the meal count is decreased at checkout, finds the program variant with previousProgramId
 * under the current label and puts that variant's menu and the previous program's pricing into the
 * Show state. It gets programs for the region and start date, then rebuilds the sorted meal-count
 * options for the label to derive a display name. Next it fetches the variant's menu for the
 * delivery date and maps it to checkout dishes. A missing region, a failed program request or an
 * unmatched variant ends the call silently, and a failed menu request leaves the state unchanged.
 */
package com.zenretec.myfood.features.checkout.viewmodel

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.utils.ProgramUtils

internal suspend fun CheckoutViewModel.applyDecreasedMealsCount(
    current: CheckoutScreenState.Show,
    previousProgramId: Int,
    previousProgram: ProgramVariantsDomain
) {
    // The menu is fetched for this date, while the program list is always requested for startDate.
    val actualDate = current.selectedDeliveryDate ?: current.startDate
    // The region comes from the state first and from the repository's selected region second; if
    // both are null, the function returns.
    val exemptionRegionId =
        current.regionId ?: regionRepository.getSelectedRegion()?.regionId ?: return
    val programsResult = programRepository.getPrograms(
        BuildConfig.DEPARTMENT_ID,
        exemptionRegionId,
        current.startDate,
    )
    val allVariants = (programsResult as? Result.Success)?.data ?: return
    // Both the id and the label must match, so an id found only under another label ends the call.
    val variantInCurrentPlan = allVariants.find {
        it.id == previousProgramId && it.label == current.label
    } ?: return
    val variantsForLabel = allVariants.filter { it.label == current.label }
    // The options are ordered by meals count, so variants with 5, 3 and 4 meals become options 3,
    // 4 and 5. The last constructor flag is true only for the matched variant.
    val availableDishCounts = variantsForLabel
        .sortedBy { it.menu.mealsCount }
        .map { programVariant ->
            DishCountUiModel(
                programVariant.id,
                programVariant.menu.mealsCount,
                programVariant.menu.mealsCount.toString(),
                0f,
                false,
                programVariant.id == variantInCurrentPlan.id
            )
        }
    val matchingDishCount = availableDishCounts.find { it.id == variantInCurrentPlan.id }
    val dishCountDisplayName = matchingDishCount?.let {
        ProgramUtils.getDishCountDisplayName(it, availableDishCounts)
    } ?: variantInCurrentPlan.menu.mealsCount.toString()
    when (
        val menuResult = programRepository.getActualMenuByIdAndDate(
            BuildConfig.DEPARTMENT_ID,
            actualDate,
            current.startDate,
            variantInCurrentPlan.id,
        )
    ) {
        is Result.Success -> {
            val actualMenu = ProgramActualMenuDomain(
                takeFirstValues(menuResult.data.dailyMenu, variantInCurrentPlan.menu.mealsCount)
            )
            // The per-meal groups returned by the mapper are flattened in the map's iteration
            // order, then copied field by field into CheckoutDish.
            val dishes = rationContentUiStateMapper.mapSelectedDayDishesToUi(
                actualMenu,
                actualDate,
            ).values.flatten().map { dish ->
                CheckoutDish(
                    date = dish.date,
                    imageUrl = dish.imageUrl,
                    mealType = dish.mealType,
                    description = dish.description,
                    weight = dish.weight,
                    name = dish.name,
                    calories = dish.calories,
                    proteins = dish.proteins,
                    fats = dish.fats,
                    carbons = dish.carbons,
                )
            }
            // The state is read again after the suspending requests, so the copy builds on the
            // latest Show state instead of the earlier `current` snapshot. If the screen is no
            // longer in Show, the result is dropped.
            val currentState = state.value as? CheckoutScreenState.Show ?: return
            val newCalories = calculateCaloriesFromDishList(dishes)
            // The program id, dishes and meals count come from the matched variant, while length,
            // original price and priceId are taken from previousProgram.
            updateState {
                currentState.copy(
                    programId = variantInCurrentPlan.id,
                    dishList = dishes,
                    calories = newCalories,
                    mealsCount = variantInCurrentPlan.menu.mealsCount,
                    programDishCountDisplayName = dishCountDisplayName,
                    programLength = previousProgram.length,
                    originalPrice = previousProgram.price,
                    priceId = previousProgram.priceId,
                )
            }
        }
        is Result.Error -> {}
    }
}
