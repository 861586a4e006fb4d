/*
 * Handles the remove-dish action on the program screen by selecting the dish-count option just
 * before the current one and rebuilding everything that depends on it. It loads the cached program
 * for the new count and fetches the selected day's dishes. It then cuts the menu to the new count,
 * maps it to UI with a summary, and writes it into the interactor's runtime cache. Next it
 * recomputes the price and the dish-count label and updates the checkout data. It pushes the new
 * Show state last.
 */
package com.zenretec.myfood.features.program.viewmodel

import android.util.Log
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.utils.ProgramUtils
import kotlinx.collections.immutable.toImmutableList

internal suspend fun ProgramViewModel.onRemoveDishClicked(state: ProgramScreenState) {
    // Precondition: the caller must pass a Show state, since this cast throws for any other state.
    val showState = state as ProgramScreenState.Show
    val list = showState.programDishCountList
    val currentDish = list.firstOrNull { it.isSelected } ?: return
    val currentIndex = list.indexOf(currentDish)

    // Step back to the previous dish-count option; nothing to do when already at the first one
    val newDishCount = try {
        list.get(currentIndex - 1)
    } catch (exception: Exception) {
        // When the first option is selected, get(-1) throws and the call ends without changing
        // anything.
        return
    }

    // displayText must hold an integer; toInt throws here otherwise, and nothing catches it.
    val result = programInteractor.getProgramByMealsFromCache(
        count = newDishCount.displayText.toInt(),
        label = showState.programLabel
    )

    val programDomain = (result as? Result.Success)?.data

    // A failed or missing program lookup shows the error state, whereas a failed dish lookup below
    // just returns.
    if (programDomain == null) {
        updateStateToError()

        return
    }

    val programData = programInteractor.getRuntimeCachedProgramData()

    // If no day is selected, the first day selector is used; an empty selector list gives null.
    val currentSelectedDayCount =
        showState.rationState.daySelectors.firstOrNull { it.isSelected }
            ?: showState.rationState.daySelectors.firstOrNull()

    // With no day selector at all, the first calendar date is used, and first() throws if the
    // calendar has no dates.
    val selectedDate = currentSelectedDayCount?.rawValue
            ?: programData.calendarForPriceId.dates.first()

    // A delivery date the user picked wins over the program's start date.
    val actualStartDate = showState.selectedDeliveryDate ?: programData.startDate

    val newDayMenu = programInteractor.getSelectedDayDishes(
        selectedDate,
        actualStartDate,
        programDomain.id
    ).getOrNull() ?: return

    val newAddDishCount = newDishCount.displayText.toInt()

    val newDailyMenu = takeFirstValues(
        newDayMenu.dailyMenu,
        newAddDishCount
    )

    // The same cut menu goes to the UI mapper and into the runtime cache below, so the screen and
    // the cache match.
    val reducedIndex = ProgramActualMenuDomain(
        dailyMenu = newDailyMenu,
    )

    val mappedDishes = rationContentUiStateMapper.mapSelectedDayDishesToUi(
        selectedDayDishes = reducedIndex,
        startDate = selectedDate
    )

    val calculatedSummary = rationContentUiStateMapper.calculateSummary(mappedDishes)

    val addDishModel = showState.rationState.addDishModel.copy(
        currentCount = newAddDishCount
    )

    val newRationState = showState.rationState.copy(
        daySelectors = showState.rationState.daySelectors,
        selectedDayDishes = mappedDishes,
        summary = calculatedSummary,
        addDishModel = addDishModel
    )

    // Only the option with the new id is marked selected, so with three options and index 2
    // selected, index 1 becomes the sole selected one.
    val updatedDishCountList = showState.programDishCountList.map { dish ->
        dish.copy(isSelected = dish.id == newDishCount.id)
    }.toImmutableList()

    val runtimeData = programData.copy(
        currentProgramById = programDomain,
        selectedDayDishes = reducedIndex
    )

    programInteractor.updateRuntimeCachedProgramData(
        runtimeData
    )

    val selectedDaysCount = showState.programDaysList.first { it.isSelected }.rawValue

    // Throws if no price variant has a length equal to the selected day count.
    val newPrice = programDomain.variants.first {
        it.length == selectedDaysCount
    }.price.toFloat()

    val selectedDishCountSelector = updatedDishCountList.firstOrNull { it.isSelected }

    // The program's meal count is only a fallback for when no option ends up selected.
    val calculateDishCountLabel = if (selectedDishCountSelector != null) {
        ProgramUtils.getDishCountDisplayName(selectedDishCountSelector, updatedDishCountList)
    } else {
        programDomain.menu.mealsCount.toString()
    }

    Log.d(logTag, "onRemoveDishClicked: updating checkoutDataState")
    // If no checkout data exists yet, the value stays null.
    checkoutDataState.value = checkoutDataState.value?.copy(
        mealsCount = programDomain.menu.mealsCount,
        programLength = selectedDaysCount,
        dishList = newRationState.selectedDayDishes.values.flatten().map {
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
        price = newPrice.toDouble(),
        priceId = programDomain.variants.first { it.length == selectedDaysCount }.priceId,
        programDishCountDisplayName = calculateDishCountLabel
    )

    updateState {
        // The new state is built from the state captured at entry, not from whatever state is
        // current at this point.
        showState.copy(
            rationState = newRationState,
            programDishCountList = updatedDishCountList,
            mealsCount = programDomain.menu.mealsCount,
            currentPriceCount = newPrice
        )
    }
}
