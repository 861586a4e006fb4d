/*
 * Handles a meals-count increase on the checkout screen. It reloads the programs, finds the target
 * program with the same label and derives its dish-count display name. It then fetches that
 * program's menu, trims it to the program's meals count, maps it to checkout dishes, sums their
 * calories and copies everything into the current Show state. A missing region or program, or any
 * non-Success repository result, leaves the state unchanged.
 */
package com.zenretec.myfood.features.checkout.viewmodel

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramVariantsDomain
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.utils.ProgramUtils

/**
 * The caller passes the already chosen variant; its length, price and priceId are copied into the
 * state as they are.
 */
internal suspend fun CheckoutViewModel.onMealsCountIncreasedContinuation(
    showState: CheckoutScreenState.Show,
    nextProgramId: Int,
    matchingVariant: ProgramVariantsDomain
) {
    // The menu is fetched for the selected delivery date when there is one, while the program list
    // and the menu call's third argument still use showState.startDate.
    val startDate = showState.selectedDeliveryDate ?: showState.startDate
    // Falls back to the repository's selected region, and returns without changes if neither gives
    // one.
    val regionId = showState.regionId ?: regionRepository.getSelectedRegion()?.regionId ?: return

    when (val result = programRepository.getPrograms(
        BuildConfig.DEPARTMENT_ID,
        regionId,
        showState.startDate
    )) {
        is Result.Success -> {
            // Returns if the data is not a list.
            val programs = result.data as? List<ProgramDomain> ?: return

            // Both the id and the label must match, otherwise nothing changes.
            val newProgram = programs.firstOrNull { it.id == nextProgramId && it.label == showState.label } ?: return

            val relevantPrograms = programs.filter { it.label == showState.label }
            // Sorting by meals count lets the display-name helper see the options in ascending
            // order; every item is marked unavailable with no discount, and only the new program
            // is selected.
            val sortedPrograms = relevantPrograms.sortedBy { it.menu.mealsCount }
            val dishCountItems = sortedPrograms.map { p ->
                DishCountUiModel(
                    id = p.id,
                    value = p.menu.mealsCount,
                    displayText = p.menu.mealsCount.toString(),
                    extraDiscount = 0f,
                    isAvailable = false,
                    isSelected = p.id == newProgram.id
                )
            }

            val newDishCountName = dishCountItems.find { it.id == newProgram.id }?.let { dish ->
                ProgramUtils.getDishCountDisplayName(dish, dishCountItems)
            } ?: newProgram.menu.mealsCount.toString()

            when (val actualMenuResult = programRepository.getActualMenuByIdAndDate(
                BuildConfig.DEPARTMENT_ID,
                startDate,
                showState.startDate,
                newProgram.id
            )) {
                is Result.Success -> {
                    val menu = actualMenuResult.data

                    // Keeps the first mealsCount days, with numeric keys in numeric order and
                    // other keys last; keys "3","1","2" with mealsCount 2 keep "1" and "2", and a
                    // count of zero or less gives an empty menu.
                    val fixedMenu = ProgramActualMenuDomain(takeFirstValues(menu.dailyMenu, newProgram.menu.mealsCount))

                    // Dishes of all mapped days go into one flat list.
                    val mfMenu = rationContentUiStateMapper.mapSelectedDayDishesToUi(fixedMenu, startDate).values.flatten()
                    val dishes = mfMenu.map { dish ->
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
                            carbons = dish.carbons
                        )
                    }
                    val calories = calculateCaloriesFromDishList(dishes)
                    (state.value as? CheckoutScreenState.Show)?.let { show ->
                        updateState {
                            show.copy(
                                mealsCount = newProgram.menu.mealsCount,
                                programDishCountDisplayName = newDishCountName,
                                programLength = matchingVariant.length,
                                originalPrice = matchingVariant.price,
                                priceId = matchingVariant.priceId,
                                programId = newProgram.id,
                                dishList = dishes,
                                calories = calories
                            )
                        }
                    }
                }

                else -> {

                }
            }
        }

        else -> {

        }
    }
}
