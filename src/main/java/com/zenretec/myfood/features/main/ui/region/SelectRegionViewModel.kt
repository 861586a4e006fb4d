/*
 * Fetches the regions once at construction and exposes only their labels as cities. When a label
 * is picked, it is mapped back to its Region, which is announced as an event and saved through the
 * repository. The regions field links the initial load to later selections and stays empty until
 * the load succeeds.
 */
package com.zenretec.myfood.features.main.ui.region

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.main.ui.region.model.SelectRegionState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelectRegionViewModel(
    private val regionRepository: RegionRepository,
    val userRepository: UserRepository
) : CoreViewModel<SelectRegionState>() {

    override val logTag: String = "RegionSelectionViewModel"

    override val _state: MutableStateFlow<SelectRegionState> = MutableStateFlow(SelectRegionState())
    override val state: StateFlow<SelectRegionState> = _state.asStateFlow()


    private val _event: Channel<SelectRegionEvent> = Channel()
    val event: Flow<SelectRegionEvent> = _event.receiveAsFlow()

    /**
     * Lookup list for onRegionSelected; it is replaced only by a successful load.
     */
    private var regions: List<Region> = emptyList()

    /**
     * If getRegions does not return Success, regions stays empty and cities keeps its initial
     * value.
     */
    init {
        launchWithErrorHandling {
            regionRepository.getRegions().apply {
                if (this is Result.Success) {
                    regions = data
                    updateState { copy(cities = regions.map { it.label }) }
                }
            }
        }
    }

    fun onRegionSelected(string: String) {
        launchWithErrorHandling {
            // first throws NoSuchElementException when no label matches, for example if a
            // selection arrives before loading finishes. If labels repeat, the earliest match
            // wins.
            regions.first { it.label == string }.let {
                // The event is sent before saving, and send suspends until it is collected, so the
                // save waits for the UI.
                _event.send(SelectRegionEvent.RegionSelected(it))
                regionRepository.setSelectedRegion(it)
            }
        }
    }
}
