/*
 * Holds the state behind the program screen and rewrites it as the user picks a program length, a
 * dish count, a delivery date or a menu day. The first collection of state starts initialize,
 * which loads the screen data and fills both the screen state and checkoutDataState. Each handler
 * that changes the selection fetches data through ProgramInteractor and saves the result to its
 * runtime cache. It then recomputes the price, bonus or daily dishes, patches checkoutDataState
 * and replaces the Show state. onSummaryButtonClick reads checkoutDataState and either asks for
 * login or emits a navigation event that stays in place until clearNavigationEvent resets it.
 */
package com.zenretec.myfood.features.program.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.logging.Logger
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.program.domain.ProgramData
import com.zenretec.myfood.features.program.domain.ProgramInteractor
import com.zenretec.myfood.features.program.mapper.ProgramScreenStateMapper
import com.zenretec.myfood.features.program.mapper.RationContentUiStateMapper
import com.zenretec.myfood.features.program.model.CheckoutDish
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.utils.ProgramUtils
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Marks the interactor, the ration mapper, checkoutDataState and updateStateToError as internal so
 * the add-dish action and the remove-dish overload can reach them. Every handler acts only while
 * the state is ProgramScreenState.Show.
 */
class ProgramViewModel(
    private val savedStateHandle: SavedStateHandle,
    internal val programInteractor: ProgramInteractor,
    private val programScreenStateMapper: ProgramScreenStateMapper,
    internal val rationContentUiStateMapper: RationContentUiStateMapper,
    private val authRepository: AuthRepository,
    val userRepository: UserRepository
) : CoreViewModel<ProgramScreenState>() {

    /**
     * Reads the typed route arguments once. The program id, region id and background colour are
     * reused for loading and for every Error state.
     */
    private val args = savedStateHandle.toRoute<Screens.ProgramScreen>()
    override val _state =
        MutableStateFlow<ProgramScreenState>(ProgramScreenState.Initial(args.backgroundColor))

    /**
     * onStart runs initialize each time the upstream starts. With WhileSubscribed(5_000), a
     * collector that returns after the flow has had no subscribers for five seconds triggers a
     * full reload. Loading is shown only until _state's first value arrives.
     */
    override val state = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ProgramScreenState.Loading(args.backgroundColor)
        )

    /**
     * Stays null until initialize succeeds. Every later patch uses ?.copy, so the handlers leave
     * it null while it is still unset.
     */
    internal val checkoutDataState = MutableStateFlow<CheckoutInitialDataModel?>(null)

    /**
     * A MutableStateFlow skips a value equal to the one it holds, so an event stays set until
     * clearNavigationEvent. An equal event emitted again is not delivered a second time.
     */
    private val _navigationEvents = MutableStateFlow<ProgramNavigationEvent?>(null)
    val navigationEvents: SharedFlow<ProgramNavigationEvent?> = _navigationEvents.asSharedFlow()

    override val logTag: String
        get() = "ProgramViewModel"

    companion object {
        /**
         * Fallback message shown by updateStateToError when the caller passes none.
         */
        private const val ERROR_MESSAGE = "Произошли технические шоколадки (Т.Т)"
    }

    /**
     * The collector should call this after handling an event so that a later, equal event can be
     * emitted again.
     */
    fun clearNavigationEvent() {
        _navigationEvents.value = null
    }

    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            // Any non-success result replaces the whole screen with the Error state.
            // checkoutDataState then keeps its previous value.
            when (val result =
                programInteractor.getInitialScreenData(args.programId, args.regionId)) {
                is Result.Success<ProgramData> -> {
                    // The mapper returns the screen state and the checkout model together, so both
                    // come from the same ProgramData.
                    val (programScreenState, checkoutInitialDataModel) =
                        programScreenStateMapper.map(
                            args.programId,
                            args.backgroundColor,
                            result.data
                        )
                    Log.d(logTag, "initialize: updating checkoutDataState")
                    // This is set before the state update, so the Show state never appears while
                    // checkout data is still null.
                    checkoutDataState.value = checkoutInitialDataModel
                    updateState { programScreenState }
                }

                is Result.Error -> updateStateToError()
            }
        }
    }

    /**
     * Reads the shared state rather than _state. The call does nothing unless the screen is in
     * Show.
     */
    fun onDishModalVisible(isVisible: Boolean) {
        val state = state.value
        if (state is ProgramScreenState.Show) {
            updateState {
                state.copy(showDishModal = isVisible)
            }
        }
    }

    /**
     * Opening the dish modal and choosing the dishes happen in one update. The modal never shows
     * with the previous selection.
     */
    fun onDishSelected(dishes: List<MFDishUiModel>, index: Int) {
        val currentState = state.value

        if (currentState is ProgramScreenState.Show) {
            updateState {
                currentState.copy(
                    showDishModal = true,
                    selectedDishes = dishes,
                    selectedDishIndex = index
                )
            }
        }
    }

    fun onCalendarModalVisible(isVisible: Boolean) {
        val state = state.value
        if (state is ProgramScreenState.Show) {
            updateState {
                state.copy(isCalendarModalVisible = isVisible)
            }
        }
    }

    /**
     * The first update leaves deliveryDaysList unchanged. onFirstDeliveryDayClick therefore still
     * sees the old selection and reloads the dishes unless that date was already selected.
     */
    fun onDeliveryDateSelected(date: String, fromCalendar: Boolean) {
        val currentState = state.value
        if (currentState is ProgramScreenState.Show) {
            updateState {
                currentState.copy(
                    isCalendarModalVisible = false,
                    selectedDeliveryDate = date,
                    selectedByCalendar = fromCalendar
                )
            }
        }
        onFirstDeliveryDayClick(date)
    }

    fun dismissCalendar() {
        val currentState = state.value
        if (currentState is ProgramScreenState.Show) {
            updateState {
                currentState.copy(
                    isCalendarModalVisible = false
                )
            }
        }
    }

    /**
     * daysVariant must be a decimal number, because toInt throws otherwise. That call runs before
     * any coroutine starts.
     */
    fun onDaysVariantClick(daysVariant: String) {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) return

        val daysCount = daysVariant.toInt()
        // If no length is marked as selected, nothing changes.
        val currentlySelected = currentState.programDaysList.find { it.isSelected } ?: return

        // Picking the length that is already selected skips both the network call and the state
        // update.
        if (daysCount == currentlySelected.rawValue) return

        val newDaysList = currentState.programDaysList.map { item ->
            item.copy(isSelected = item.rawValue == daysCount)
        }.toImmutableList()

        val cacheModel = programInteractor.runtimeCachedProgramData
        // first throws unless the cached program has a variant of exactly daysCount days. The
        // price and bonus come from that variant.
        val selectedVariant =
            cacheModel.currentProgramById.variants.first { it.length == daysCount }
        val updatedPrice = selectedVariant.price.toFloat()
        val updatedBonus = ProgramUtils.calcBonusCount(selectedVariant.price)

        launchWithErrorHandling {
            // A failed calendar request maps to null and takes the else branch. There only the
            // length, price and bonus change, and the dates stay as they were.
            val getCalendarForPriceResult =
                programInteractor.getCalendarForPriceId(selectedVariant.priceId).getOrNull()
            if (getCalendarForPriceResult != null) {
                val datesList = getCalendarForPriceResult.dates
                // first and last throw on an empty calendar, so the backend must return at least
                // one date.
                val firstDeliveryDate = datesList.first()
                val lastDeliveryDate = datesList.last()

                // The old selection is kept only when it equals datesList[0]. Otherwise the first
                // date is used. With dates [A, B, C], a selection of A keeps A and a selection of
                // B gives A, so the mapper always gets the first returned date.
                val lastSelectedDate =
                    currentState.selectedDeliveryDate?.let { date -> if (datesList[0] == date) date else null }
                        ?: //old date if it`s equals to the first from list got from the backend
                        firstDeliveryDate
                //first date if there is no selected date
                val datesUiModel = programScreenStateMapper.mapDatesToDeliveryDayUiModels(
                    datesList,
                    lastSelectedDate
                )
                // Falls back to the first date if the mapper marks no day as selected.
                val defaultSelectedDate = datesUiModel.find { it.isSelected }?.rawValue
                    ?: firstDeliveryDate

                // The checkout model gets the new length, the whole calendar range and the new
                // price id. startDate is the first date and endFirstDeliveryDate is the last.
                checkoutDataState.value = checkoutDataState.value?.copy(
                    programLength = daysCount,
                    startDate = firstDeliveryDate,
                    endFirstDeliveryDate = lastDeliveryDate,
                    deliveryDateList = datesList,
                    selectedDeliveryDate = defaultSelectedDate,
                    price = updatedPrice.toDouble(),
                    priceId = selectedVariant.priceId
                )

                // Stores the new calendar in the cache. onDishCountClick falls back to its first
                // date when no day selector exists.
                val newCacheModel = cacheModel.copy(
                    calendarForPriceId = getCalendarForPriceResult,
                    startDate = firstDeliveryDate
                )

                programInteractor.updateRuntimeCachedProgramData(newCacheModel)
                val latestState =
                    _state.value as? ProgramScreenState.Show ?: return@launchWithErrorHandling
                val updatedDaySelectors =
                    latestState.rationState.daySelectors.map { item ->
                        item.copy(
                            isSelected = defaultSelectedDate == item.rawValue,
                        )
                    }.toImmutableList()
                // The copy starts from the state read after the network call, so changes made to
                // the state while the call ran are kept.
                updateState {
                    latestState.copy(
                        programDaysList = newDaysList,
                        currentPriceCount = updatedPrice,
                        bonusCount = updatedBonus,
                        rationState = latestState.rationState.copy(daySelectors = updatedDaySelectors),
                        startDate = firstDeliveryDate,
                        endFirstDeliveryDate = lastDeliveryDate,
                        availableDates = datesList.toImmutableList(),
                        selectedDeliveryDate = defaultSelectedDate,
                        deliveryDaysList = datesUiModel
                    )
                }
            } else {
                // Without a calendar only the length and price change. The dates in the checkout
                // model stay as they were.
                checkoutDataState.value = checkoutDataState.value?.copy(
                    programLength = daysCount,
                    price = updatedPrice.toDouble(),
                    priceId = selectedVariant.priceId
                )
                // This copy starts from the state captured before the request, unlike the success
                // branch. Any change made while the request ran is replaced.
                updateState {
                    currentState.copy(
                        programDaysList = newDaysList,
                        currentPriceCount = updatedPrice,
                        bonusCount = updatedBonus,
                    )
                }
            }
        }


    }

    /**
     * Unlike the date handlers, a non-Show state here turns the screen into an error.
     */
    fun onDishCountClick(programId: Int) {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) {
            updateStateToError()
            return
        }

        // Tapping the dish count that is already selected does nothing.
        val currentlySelected = currentState.programDishCountList.find { it.isSelected }?.id
        if (currentlySelected == programId) return

        val newList = currentState.programDishCountList.map { item ->
            item.copy(isSelected = item.id == programId)
        }.toImmutableList()

        launchWithErrorHandling {
            val cacheModel = programInteractor.runtimeCachedProgramData
            // If the id is missing from the cached program list, the handler stops without any
            // change.
            val program = cacheModel.allPrograms.find { it.id == programId } ?: return@launchWithErrorHandling
            Result.Success(program)

            val daySelectors = currentState.rationState.daySelectors
            // The day comes from the selected day selector. If none is selected it is the first
            // selector, and with no selectors it is the first cached calendar date, which throws
            // if that calendar is empty.
            val selectedDay = daySelectors.find { it.isSelected }?.rawValue
                ?: daySelectors.firstOrNull()?.rawValue
                ?: cacheModel.calendarForPriceId.dates.first()

            // The selected delivery date filters the dishes when one exists. Otherwise the shown
            // day is used.
            val filterDate = currentState.selectedDeliveryDate ?: selectedDay
            val dailyRationResult = programInteractor.getSelectedDayDishes(
                day = selectedDay,
                filterDate = filterDate,
                programId = program.id
            )
            // A failed dish request stops the handler. The dish-count selection in the state then
            // stays unchanged.
            val dailyRation = dailyRationResult.getOrNull() ?: return@launchWithErrorHandling

            // Trims every list in the daily menu to the new program's meal count. The trimmed menu
            // is both displayed and cached.
            var actualMenu = ProgramActualMenuDomain(
                dailyMenu = takeFirstValues(dailyRation.dailyMenu, program.menu.mealsCount)
            )

            val selectedDishes = rationContentUiStateMapper.mapSelectedDayDishesToUi(
                actualMenu, selectedDay
            )
            val summary = rationContentUiStateMapper.calculateSummary(selectedDishes)

            val rationState = currentState.rationState.copy(
                daySelectors = daySelectors,
                selectedDayDishes = selectedDishes,
                summary = summary,
                addDishModel = currentState.rationState.addDishModel.copy(
                    currentCount = program.menu.mealsCount
                )
            )

            // Update caching data
            val updatedCache = cacheModel.copy(currentProgramById = program, selectedDayDishes = actualMenu)
            // The cache now points to the new program. Later date changes fetch dishes for this
            // program id.
            programInteractor.updateRuntimeCachedProgramData(updatedCache)

            // Update price
            val programVariantCountList = currentState.programDaysList
            // first throws if no length is selected. The price then comes from the new program's
            // variant for the selected length, which must exist.
            val selected = programVariantCountList.first { it.isSelected }
            val selectedDays = selected.rawValue

            val selectedVariant = program.variants.first { it.length == selectedDays }
            val updatedPrice = selectedVariant.price.toFloat()
            val updatedBonus = ProgramUtils.calcBonusCount(selectedVariant.price)

            //update text in modal
            val currentModal =
                currentState.programDishCountList.firstOrNull { it.id == programId }
            // Uses the display name computed from the dish-count list when the id appears there.
            // Otherwise it falls back to the bare meal count.
            val dishCountsDisplayName = if (currentModal != null) {
                ProgramUtils.getDishCountDisplayName(
                    currentModal,
                    currentState.programDishCountList
                )
            } else {
                program.menu.mealsCount.toString()
            }

            //data for dish summary

            checkoutDataState.value = checkoutDataState.value?.copy(
                programId = programId,
                dishList = rationState.selectedDayDishes.values.flatten().map { dish ->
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
                },
                mealsCount = program.menu.mealsCount,
                price = updatedPrice.toDouble(),
                priceId = selectedVariant.priceId,
                programLength = selectedVariant.length,
                priceOld = currentState.oldPriceCount?.toInt(),
                programDishCountDisplayName = dishCountsDisplayName
            )

            // Built from the state captured before the request, so the ration, price and
            // dish-count choice replace any change made while the request ran.
            updateState {
                currentState.copy(
                    programDishCountList = newList,
                    mealsCount = program.menu.mealsCount,
                    rationState = rationState,
                    currentPriceCount = updatedPrice,
                    bonusCount = updatedBonus,
                )
            }

        }
    }

    /**
     * Fetches dishes for a new first delivery date. It also moves the day selector to that date,
     * so a date with no matching selector leaves none selected.
     */
    fun onFirstDeliveryDayClick(date: String) {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) return

        // Stops if no delivery day is marked as selected, and also if the tapped date is already
        // the selected one.
        val currentDay = currentState.deliveryDaysList.find { it.isSelected }?.rawValue ?: return

        if (currentDay == date) return

        val newDayList = currentState.deliveryDaysList.map { item ->
            item.copy(isSelected = date == item.rawValue)
        }.toImmutableList()

        // The cache is read before launching. The program id and later cache write use this copy,
        // so an update made while the request runs is replaced.
        val cacheModel = programInteractor.runtimeCachedProgramData
        launchWithErrorHandling {
            val dailyRationResult = programInteractor.getSelectedDayDishes(
                day = date,
                filterDate = currentState.selectedDeliveryDate ?: date,
                programId = cacheModel.currentProgramById.id,
            )
            val dailyRation = dailyRationResult.getOrNull() ?: return@launchWithErrorHandling


            // Trims to addDishModel.currentCount, the count the user may have changed with add or
            // remove, rather than the program's base meal count.
            val actualMenu = ProgramActualMenuDomain(
                dailyMenu = takeFirstValues(
                    dailyRation.dailyMenu,
                    currentState.rationState.addDishModel.currentCount
                )
            )

            val daySelectors = currentState.rationState.daySelectors.map { item ->
                item.copy(
                    isSelected = date == item.rawValue
                )
            }.toImmutableList()

            val selectedDishes = rationContentUiStateMapper.mapSelectedDayDishesToUi(
                actualMenu, date
            )
            val summary = rationContentUiStateMapper.calculateSummary(selectedDishes)

            val rationState = currentState.rationState.copy(
                daySelectors = daySelectors,
                selectedDayDishes = selectedDishes,
                summary = summary,
                addDishModel = currentState.rationState.addDishModel
            )

            // Update caching
            val updatedCache = cacheModel.copy(selectedDayDishes = actualMenu)
            programInteractor.updateRuntimeCachedProgramData(updatedCache)

            // Only the delivery date changes in the checkout model. Its startDate stays as it was.
            checkoutDataState.value = checkoutDataState.value?.copy(
                selectedDeliveryDate = date
            )
            // This rewrites deliveryDaysList, while onDeliveryDateSelected sets
            // selectedDeliveryDate before calling here.
            updateState {
                currentState.copy(
                    rationState = rationState,
                    deliveryDaysList = newDayList
                )
            }
        }
    }

    /**
     * Switches the previewed menu day among the day selectors. It uses the same fetch-trim-cache
     * steps as onFirstDeliveryDayClick but leaves the delivery days unchanged.
     */
    fun onDayMenuVariantClick(date: String) {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) return

        val currentDay =
            currentState.rationState.daySelectors.find { it.isSelected }?.rawValue ?: return

        // A tap on the day already shown does nothing, and neither does a tap when no day is
        // selected.
        if (currentDay == date) return

        val newDayList = currentState.rationState.daySelectors.map { item ->
            item.copy(isSelected = date == item.rawValue)
        }.toImmutableList()

        val cacheModel = programInteractor.runtimeCachedProgramData
        launchWithErrorHandling {
            val dailyRationResult = programInteractor.getSelectedDayDishes(
                day = date,
                filterDate = currentState.selectedDeliveryDate ?: date,
                programId = cacheModel.currentProgramById.id,
            )
            val dailyRation = dailyRationResult.getOrNull() ?: return@launchWithErrorHandling


            val actualMenu = ProgramActualMenuDomain(
                dailyMenu = takeFirstValues(
                    dailyRation.dailyMenu,
                    currentState.rationState.addDishModel.currentCount
                )
            )

            val selectedDishes = rationContentUiStateMapper.mapSelectedDayDishesToUi(
                actualMenu, date
            )
            val summary = rationContentUiStateMapper.calculateSummary(selectedDishes)

            val rationState = currentState.rationState.copy(
                daySelectors = newDayList,
                selectedDayDishes = selectedDishes,
                summary = summary,
                addDishModel = currentState.rationState.addDishModel
            )

            // Update caching
            val updatedCache = cacheModel.copy(selectedDayDishes = actualMenu)
            programInteractor.updateRuntimeCachedProgramData(updatedCache)

            // The chosen menu day is written into startDate of the checkout model, not into
            // selectedDeliveryDate.
            checkoutDataState.value = checkoutDataState.value?.copy(
                startDate = date
            )
            updateState {
                currentState.copy(
                    rationState = rationState
                )
            }
        }
    }

    /**
     * Keeps every key and cuts each list to its first count items. With count 2, a list [a, b, c]
     * becomes [a, b] and a list [a] stays [a].
     */
    fun <K, V> takeFirstValues(sourceMap: Map<K, List<V>>, count: Int): Map<K, List<V>> {
        // A zero or negative count returns an empty map, so no key survives.
        if (count <= 0) return emptyMap()

        return sourceMap.mapValues { (_, value) ->
            value.take(count)
        }
    }

    /**
     * The state is captured before launching. The action works from that snapshot and reaches the
     * view model through its internal members.
     */
    fun onAddDishClicked() {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) {
            updateStateToError()
            return
        }

        launchWithErrorHandling {
            OnAddDishClickedAction(currentState, viewModel = this@ProgramViewModel).run()
        }
    }


    fun onRemoveDishClicked() {
        val currentState = _state.value
        if (currentState !is ProgramScreenState.Show) {
            updateStateToError()
            return
        }
        launchWithErrorHandling {
            // Calls the overload that takes the captured Show state, inside the launched block.
            onRemoveDishClicked(currentState)
        }
    }

    fun onInfoClick() {
        // No control on the program screen calls this: its top bar has no actions.
    }

    /**
     * Does nothing outside Show. onSummaryButtonClick therefore cannot open the sheet while the
     * screen is loading or in error.
     */
    fun updateAuthBottomSheetState(show: Boolean) {
        val state = state.value
        if (state is ProgramScreenState.Show) {
            updateState { state.copy(showAuthBottomSheet = show) }
        }
    }

    /**
     * Logs the checkout model, then gates checkout behind login.
     */
    fun onSummaryButtonClick() {
        val checkoutDataModel = checkoutDataState.value
        Log.d(logTag, "onSummaryButtonClick: called")
        checkoutDataModel?.let { Logger.logPretty(logTag, it) }
        // A logged-out user gets the auth bottom sheet, and no navigation event is emitted.
        val isAuth = authRepository.isLoggedIn()
        if (!isAuth) {
            Log.d(logTag, "Opened AuthBottomSheet, cant move to checkout before auth")
            updateAuthBottomSheetState(true)
            return
        }
        // If checkoutDataState is still null, the coroutine returns without emitting anything.
        viewModelScope.launch {
            _navigationEvents.emit(
                ProgramNavigationEvent.NavigateToCheckout(
                    checkoutDataModel ?: return@launch
                )
            )
        }
    }

    /**
     * Replaces any state, including Show, with Error. The route's background colour is kept.
     */
    internal fun updateStateToError(errorMessage: String = ERROR_MESSAGE) {
        updateState {
            ProgramScreenState.Error(
                args.backgroundColor,
                errorMessage
            )
        }
    }
}
