/*
 * Moves the dish-count selection to the option after the currently selected one, then rebuilds the
 * ration view, cached program data, checkout data and screen state for the matching program. run
 * works from the Show state it was given: it finds the program in the interactor's runtime cache,
 * loads the selected day's dishes and passes them through takeFirstValues with the program's meal
 * count. It writes the runtime cache and the checkout state first, then calls updateState.
 */
package com.zenretec.myfood.features.program.viewmodel

import android.util.Log
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.utils.ProgramUtils
import kotlinx.collections.immutable.toImmutableList

/**
 * Handles a click on the add-dish button: selects the next dish count option,
 * reloads the dishes of the selected day for its program and updates
 * program/checkout/UI state.
 */
internal class OnAddDishClickedAction(
    private val state: ProgramScreenState,
    private val viewModel: ProgramViewModel,
) {
    suspend fun run() {

        // The cast throws if the state is not Show; with no selected option the click does
        // nothing.
        val selected = (state as ProgramScreenState.Show).programDishCountList.find { it.isSelected}
            ?: return
        val selectedIndex = state.programDishCountList.indexOf(selected)
        // If the last option is selected there is no next one, so the click does nothing; with
        // three options and index 2 selected, index 3 gives null.
        val nextDish = state.programDishCountList.getOrNull(selectedIndex + 1)
            ?: return

        // The dish-count option's id is matched against program ids, so a missing program sets the
        // error state instead of returning silently.
        val currentProgram = viewModel.programInteractor.runtimeCachedProgramData.allPrograms.find {
            it.id == nextDish.id
        }
        if (currentProgram == null) {
            viewModel.updateStateToError()
            return
        }

        val programData = viewModel.programInteractor.runtimeCachedProgramData
        val daySelectors = state.rationState.daySelectors
        // first throws if no day selector is selected.
        val selectedDay = daySelectors.first { it.isSelected }.rawValue
        // Without a chosen delivery date the cached start date is used; a failed result returns
        // without setting any error state.
        val selectedDayDishes = viewModel.programInteractor.getSelectedDayDishes(
            selectedDay,
            state.selectedDeliveryDate ?: programData.startDate,
            currentProgram.id,
        ).getOrNull() ?: return


        // The day's menu goes through takeFirstValues with the new program's mealsCount.
        val selectedDayDishesItem = ProgramActualMenuDomain(
            dailyMenu = viewModel.takeFirstValues(selectedDayDishes.dailyMenu, currentProgram.menu.mealsCount)
        )

        val selectedDayDishesState = viewModel.rationContentUiStateMapper.mapSelectedDayDishesToUi(selectedDayDishesItem, selectedDay)
        val selectedDayDishesSummary = viewModel.rationContentUiStateMapper.calculateSummary(selectedDayDishesState)

        // currentCount follows the new program's meal count.
        val addDishModel = state.rationState.addDishModel.copy(
            currentCount = currentProgram.menu.mealsCount
        )

        val rationContentUiState = state.rationState.copy(
            daySelectors = daySelectors,
            selectedDayDishes = selectedDayDishesState,
            summary = selectedDayDishesSummary,
            addDishModel = addDishModel
        )

        // Only the option whose id equals nextDish.id stays selected; every other option is
        // deselected.
        val dishesCountList = state.programDishCountList.map {
            it.copy(isSelected = it.id == nextDish.id)
        }.toImmutableList()

        val newData = programData.copy(
            currentProgramById = currentProgram,
            selectedDayDishes = selectedDayDishesItem
        )
        // The runtime cache gets the new program and dishes before checkout and UI state are
        // updated.
        viewModel.programInteractor.updateRuntimeCachedProgramData(newData)

        val selectedDaysLength = state.programDaysList
            .first { it.isSelected }
            .rawValue

        // first throws if no variant's length equals the selected day count.
        val totalPrice = currentProgram.variants.first {
            it.length == selectedDaysLength
        }.price.toFloat()

        val checkoutMealType = dishesCountList.firstOrNull {
            it.isSelected
        }?.let {
            ProgramUtils.getDishCountDisplayName(it, dishesCountList)
        } ?: currentProgram.menu.mealsCount.toString()

        Log.d(viewModel.logTag,"onAddDishClicked: updating checkoutDataState | ")
        // If checkoutDataState holds null, the safe call leaves it null.
        viewModel.checkoutDataState.value = viewModel.checkoutDataState.value?.copy(
            programLength = selectedDaysLength,
            price = totalPrice.toDouble(),
            mealsCount = currentProgram.menu.mealsCount,
            priceId = currentProgram.variants.first { it.length == selectedDaysLength }.priceId,
            dishList = rationContentUiState.selectedDayDishes.values.flatten().map {
                // Every dish from all groups of selectedDayDishes is flattened into one list and
                // copied field for field.
                CheckoutDish(
                    date = it.date,
                    imageUrl = it.imageUrl,
                    mealType = it.mealType,
                    description = it.description,
                    weight = it.weight,
                    name = it.name,
                    calories = it.calories,
                    proteins = it.proteins,
                    fats = it.fats,
                    carbons = it.carbons

                )
            },
            programDishCountDisplayName = checkoutMealType
        )

        Log.d(viewModel.logTag,"onAddDishClicked: updating checkoutDataState | ${viewModel.checkoutDataState.value}")

        // The copy is built from the captured state, not from whatever state the lambda receives.
        viewModel.updateState {
            state.copy(
                rationState = rationContentUiState,
                programDishCountList = dishesCountList,
                currentPriceCount = totalPrice.toFloat(),
                mealsCount = currentProgram.menu.mealsCount
            )
        }
    }
}
