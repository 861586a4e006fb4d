/*
 * Drives the ration screen: it loads banners and then a stories feed for the selected region, and
 * adds region and bonus data to the screen state. The public state combines the private _state
 * with the selected-region flow and the logged-in flow, and starting that combine calls
 * initialize(). initialize() may set a default region and starts a collector that reloads data
 * each time a non-null region is emitted. The load methods record the latest requested region id
 * and drop responses for any other id, so a slow reply for an old region cannot overwrite newer
 * data. Dialog and sheet handlers change flags only on a Show state and return any other state
 * unchanged; some also save the region and its confirmed flag.
 */
package com.zenretec.myfood.features.main.ui.ration

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.banner.repository.BannerRepository
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.stories.repository.StoriesRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.main.domain.usecase.SetDefaultRegionUseCase
import com.zenretec.myfood.features.main.ui.ration.mapper.mapToRationUiOrEmpty
import com.zenretec.myfood.features.main.ui.ration.model.RationState
import com.zenretec.myfood.features.main.ui.ration.model.ToolbarInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RationViewModel(
    private val bannerRepository: BannerRepository,
    private val regionRepository: RegionRepository,
    private val authRepository: AuthRepository,
    private val setDefaultRegionUseCase: SetDefaultRegionUseCase,
    val userRepository: UserRepository,
    private val storiesRepository: StoriesRepository,
) : CoreViewModel<RationState>() {

    /**
     * Used as the tag for every Log call in this class.
     */
    override val logTag: String = "RationViewModel"

    /**
     * Starts as Initial and is changed through updateState; the toolbar title and selected region
     * id seen by the UI are added by the combine below.
     */
    override val _state: MutableStateFlow<RationState> = MutableStateFlow(RationState.Initial)
    // Единый поток состояния, объединяющий выбранный регион и состояние аутентификации
    override val state: StateFlow<RationState> = combine(
        _state,
        regionRepository.getSelectedRegionFlow(),
        authRepository.isLoggedInFlow(),
    ) { baseState, region, isLoggedIn ->
        if (baseState is RationState.Show) {
            // The user flow is read with first(), so a later change in bonuses appears only when
            // _state, the region or the login flow next emits.
            val bonuses = if (isLoggedIn) {
                userRepository.getUser().first()?.bonuses
            } else {
                null
            }

            // Обновляем toolbarInfo с актуальными данными о регионе и бонусах
            baseState.copy(
                toolbarInfo = ToolbarInfo(
                    title = region?.label ?: "Выберите регион",
                    actionText = "О бонусах",
                    bonusCount = bonuses,
                ),
                selectedRegionId = region?.regionId,
            )
        } else {
            // Initial and Loading pass through unchanged, so region and bonus data appear only
            // once a Show state exists, either after banners load or after the default-region
            // branch creates one.
            baseState
        }
    }
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = RationState.Loading,
        )

    /**
     * Runs from onStart each time the shared flow starts collecting upstream; with
     * WhileSubscribed(5000), a return more than five seconds after the last subscriber left runs
     * it again. Both steps launch coroutines, so they run at the same time rather than one after
     * the other.
     */
    override fun initialize() {
        super.initialize()
        // Если регион не подтвержден и не выбран — устанавливаем дефолтный регион
        // и показываем модальное окно ближайшего региона
        checkAndSetupDefaultRegion()
        // Наблюдаем изменения региона и загружаем баннеры
        observeRegionAndLoadBanners()
    }

    /**
     * Проверяет, подтвержден ли регион пользователем.
     * Если нет и регион не выбран — запускает UseCase дефолтного региона и показывает модальное окно.
     */
    private fun checkAndSetupDefaultRegion() {
        launchWithErrorHandling {
            val isRegionConfirmed = regionRepository.isRegionConfirmed()
            val currentRegion = regionRepository.getSelectedRegion()

            // Если регион уже подтвержден или уже установлен — ничего не делаем
            if (isRegionConfirmed || currentRegion != null) {
                return@launchWithErrorHandling
            }

            // UseCase устанавливает дефолтный регион
            setDefaultRegionUseCase()

            // If banners have not arrived yet, an empty Show is created so the modal can appear at
            // once; a later banner success copies showNearestRegionModal from this state, so the
            // modal stays open.
            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(showNearestRegionModal = true)
                } else {
                    RationState.Show(
                        items = emptyList(),
                        showNearestRegionModal = true,
                    )
                }
            }
        }
    }

    /**
     * Kept so that a repeated initialize() replaces the region collector instead of adding a
     * second one.
     */
    private var regionObserverJob: Job? = null
    /**
     * Last region id passed to loadInitialData; responses for any other id are discarded.
     */
    private var latestRegionId: Int? = null

    /**
     * Наблюдает изменения региона и загружает баннеры при каждом изменении.
     */
    private fun observeRegionAndLoadBanners() {
        // Cancels the collector from an earlier initialize() so that banners are not loaded twice
        // for each region change.
        regionObserverJob?.cancel()
        regionObserverJob = viewModelScope.launch {
            // Null regions are skipped, so nothing loads and the state stays as it is until a
            // region exists.
            regionRepository.getSelectedRegionFlow().collect { region ->
                if (region != null) {
                    loadInitialData(regionId = region.regionId)
                }
            }
        }
    }

    internal fun loadInitialData(regionId: Int) {
        // Set synchronously before launching, so the order of calls, not the order of responses,
        // decides which region wins.
        latestRegionId = regionId
        launchWithErrorHandling {
            // Если State.Show уже установлен — не сбрасываем его, чтобы не трогать selectedRegionId
            updateState { currentState ->
                if (currentState is RationState.Show) currentState else RationState.Loading
            }

            val bannersResult = bannerRepository.getRationBannersList(regionId)
            // Example: loadInitialData(1) then loadInitialData(2); if region 1's banners arrive
            // last, 1 != 2 and they are dropped.
            if (regionId != latestRegionId) return@launchWithErrorHandling
            when (bannersResult) {
                is Result.Success -> {
                    val transformedItems = bannersResult.data.items.mapToRationUiOrEmpty()

                    // Rebuilds Show with new items but carries over toolbar, region id, modal and
                    // sheet flags, story selection and stories from the previous Show. From a
                    // non-Show state the flags default to false and the ids and list to null.
                    updateState { prev ->
                        RationState.Show(
                            items = transformedItems,
                            toolbarInfo = (prev as? RationState.Show)?.toolbarInfo,
                            selectedRegionId = (prev as? RationState.Show)?.selectedRegionId,
                            showNearestRegionModal = (prev as? RationState.Show)?.showNearestRegionModal ?: false,
                            showSelectRegionBottomSheet = (prev as? RationState.Show)?.showSelectRegionBottomSheet ?: false,
                            showStoriesBottomSheet = (prev as? RationState.Show)?.showStoriesBottomSheet ?: false,
                            selectedStoryId = (prev as? RationState.Show)?.selectedStoryId,
                            storiesList = (prev as? RationState.Show)?.storiesList,
                        )
                    }

                    // Загружаем истории после успешной загрузки баннеров
                    loadStoriesFeed(regionId)
                }

                is Result.Error -> {
                    Log.e(logTag, "invoked loadBanners: Error loading banners: ${bannersResult.error}")
                    // Replaces any Show with Initial, which drops open modal flags and stories,
                    // and the stories feed is not requested.
                    updateState { RationState.Initial }
                }
            }
        }
    }

    /**
     * Загружает ленту историй для региона.
     */
    private fun loadStoriesFeed(regionId: Int) {
        // Called only after banners load successfully; the region id is checked again because the
        // region can change while this request runs.
        launchWithErrorHandling {
            // Requests the first page with up to 100 items for this region.
            val storiesResult = storiesRepository.getStoriesFeed(
                feed = "v2",
                page = 1,
                perPage = 100,
                departmentId = BuildConfig.DEPARTMENT_ID,
                regionId = regionId,
                show = "all",
            )
            if (regionId != latestRegionId) return@launchWithErrorHandling

            when (storiesResult) {
                is Result.Success -> {
                    // Stories are added only to a Show state; otherwise the result is discarded.
                    updateState { prev ->
                        if (prev is RationState.Show) {
                            prev.copy(storiesList = storiesResult.data.items)
                        } else {
                            prev
                        }
                    }
                }

                is Result.Error -> {
                    // A failure is only logged, and the state is not changed.
                    Log.e(logTag, "invoked loadStoriesFeed: Error loading stories: ${storiesResult.error}")
                }
            }
        }
    }

    /**
     * Обработчик нажатия на кнопку региона.
     * Показывает ModalSheet выбора региона.
     */
    fun onRegionClick() {
        // Runs synchronously without a coroutine and does nothing unless the state is Show.
        updateState { currentState ->
            if (currentState is RationState.Show) {
                currentState.copy(showSelectRegionBottomSheet = true)
            } else {
                currentState
            }
        }
    }

    /**
     * Only logs the click; state is not changed.
     */
    fun onBonusesClick() {
        // TODO: Обработка нажатия на кнопку бонусов
        Log.d(logTag, "invoked onBonusesClick: Bonuses button clicked")
    }

    /**
     * Обработчик подтверждения ближайшего региона
     */
    fun onNearestRegionConfirmed(region: Region) {
        // Saves the region and marks it confirmed, then closes the modal.
        launchWithErrorHandling {
            // Устанавливаем выбранный регион как подтвержденный
            regionRepository.setSelectedRegion(region)
            regionRepository.setRegionConfirmed(true)

            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(showNearestRegionModal = false)
                } else {
                    currentState
                }
            }
        }
    }

    /**
     * Обработчик нажатия "Выбрать другое отделение" в модальном окне
     */
    fun onNearestRegionChooseOther() {
        // Only flips the two flags; the region stays unconfirmed until a region is picked or the
        // sheet is dismissed.
        launchWithErrorHandling {
            // Закрываем модальное окно и показываем ModalSheet выбора региона
            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(
                        showNearestRegionModal = false,
                        showSelectRegionBottomSheet = true,
                    )
                } else {
                    currentState
                }
            }
        }
    }

    /**
     * Обработчик закрытия модального окна ближайшего региона по крестику
     */
    fun onDismissNearestRegionModal() {
        // Closing by the cross confirms the current region, so checkAndSetupDefaultRegion returns
        // early on later runs.
        launchWithErrorHandling {
            // Подтверждаем текущий регион и закрываем модальное окно без перехода в ModalSheet
            regionRepository.setRegionConfirmed(true)

            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(showNearestRegionModal = false)
                } else {
                    currentState
                }
            }
        }
    }

    /**
     * Обработчик выбора региона из ModalSheet
     */
    fun onRegionSelected(region: Region) {
        // Picking a region both saves it and marks it confirmed before the sheet is closed.
        launchWithErrorHandling {
            // Сохраняем выбранный регион
            regionRepository.setSelectedRegion(region)
            regionRepository.setRegionConfirmed(true)

            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(showSelectRegionBottomSheet = false)
                } else {
                    currentState
                }
            }
        }
    }

    /**
     * Обработчик закрытия ModalSheet без выбора
     */
    fun onDismissSelectRegionBottomSheet() {
        // Dismissing without a choice still marks the current region as confirmed.
        launchWithErrorHandling {
            regionRepository.setRegionConfirmed(true)
            updateState { currentState ->
                if (currentState is RationState.Show) {
                    currentState.copy(showSelectRegionBottomSheet = false)
                } else {
                    currentState
                }
            }
        }
    }

    /**
     * Показывает bottom sheet со stories.
     */
    fun onShowStoriesBottomSheet(storyId: Int) {
        // Opens the sheet on the given story; ignored unless the state is Show.
        updateState { currentState ->
            if (currentState is RationState.Show) {
                currentState.copy(
                    showStoriesBottomSheet = true,
                    selectedStoryId = storyId,
                )
            } else {
                currentState
            }
        }
    }

    /**
     * Закрывает bottom sheet со stories.
     */
    fun onDismissStoriesBottomSheet() {
        // Clears selectedStoryId so the next open starts from the story passed to
        // onShowStoriesBottomSheet.
        updateState { currentState ->
            if (currentState is RationState.Show) {
                currentState.copy(
                    showStoriesBottomSheet = false,
                    selectedStoryId = null,
                )
            } else {
                currentState
            }
        }
    }

    /**
     * Обрабатывает смену слайда — помечает слайд как просмотренный.
     * @param slideId ID слайда, который нужно пометить как просмотренный
     */
    fun onSlideChanged(slideId: Int?) {
        // A null id returns before any coroutine is launched.
        if (slideId == null) return

        launchWithErrorHandling {
            // The result is only logged either way; the screen state is not touched.
            when (val result = storiesRepository.markSlideAsShown(slideId)) {
                is Result.Success -> {
                    Log.d(logTag, "Slide $slideId marked as shown")
                }
                is Result.Error -> {
                    Log.e(logTag, "Failed to mark slide $slideId as shown: ${result.error}")
                }
            }
        }
    }
}
