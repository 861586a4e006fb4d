/*
 * Loads the nearest region when the state is first collected. A successful result is stored in the
 * state, while location-unavailable and permission-denied errors become one-off UI events sent
 * through a channel. The private _state starts as NearestRegionState(null). Callers see
 * NearestRegionState() until the upstream flow emits.
 */
package com.zenretec.myfood.features.main.ui.region

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.main.domain.usecase.GetNearestRegionUseCase
import com.zenretec.myfood.features.main.ui.region.model.LocationUiEvent
import com.zenretec.myfood.features.main.ui.region.model.NearestRegionState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class NearestRegionViewModel(
    private val getNearestRegionUseCase: GetNearestRegionUseCase
) : CoreViewModel<NearestRegionState>() {

    override val logTag: String = "RegionConfirmationViewModal"

    override val _state: MutableStateFlow<NearestRegionState> =
        MutableStateFlow(NearestRegionState(null))

    /**
     * onStart calls initialize every time collection starts. WhileSubscribed(5000) stops the
     * upstream 5 s after the last subscriber leaves, so a later resubscription loads the region
     * again.
     */
    override val state: StateFlow<NearestRegionState> = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = NearestRegionState()
        )

    /**
     * A default Channel() is rendezvous: send suspends until the UI collects. receiveAsFlow hands
     * each event to only one collector.
     */
    private val _event: Channel<LocationUiEvent> = Channel()
    val event: Flow<LocationUiEvent> = _event.receiveAsFlow()

    override fun initialize() {
        super.initialize()
        loadNearestRegion()
    }

    fun loadNearestRegion() {
        launchWithErrorHandling {
            getNearestRegionUseCase().apply {
                if (this is Result.Success) {
                    updateState { copy(region = data) }
                }

                if (this is Result.Error) {
                    // Any other error changes no state and sends no event.
                    when (error) {
                        GetNearestRegionUseCase.DomainError.LocationUnavailable -> {
                            _event.send(LocationUiEvent.RequestEnableLocation)
                        }

                        GetNearestRegionUseCase.DomainError.PermissionDenied -> {
                            _event.send(LocationUiEvent.RequestLocationPermission)
                        }

                        else -> Unit
                    }

                }
            }
        }
    }

}
