/*
 * Keeps the offer screen's opt-out flag in SavedStateHandle and publishes it as OfferState.
 * onToggleSubscribe writes the flag under one key, getStateFlow emits it, and state maps each
 * value to a fresh OfferState, so the choice outlives process recreation.
 */
package com.zenretec.myfood.features.auth.ui.offer

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

public class OfferViewModel(
    public val savedStateHandle: SavedStateHandle,
) : CoreViewModel<OfferState>() {

    override val logTag: String = "OfferViewModel"

    private val isUnsubscribedFlow: StateFlow<Boolean> =
        savedStateHandle.getStateFlow(
            key = IS_UNSUBSCRIBED_KEY,
            initialValue = false
        )

    override val _state: MutableStateFlow<OfferState> = MutableStateFlow(OfferState())

    /**
     * Upstream stays active 5000 ms after the last collector leaves, so a short gap such as
     * rotation doesn't restart it; until the first mapping, readers get OfferState() with false.
     */
    override val state: StateFlow<OfferState> = isUnsubscribedFlow
        .map { isUnsubscribed -> OfferState(isUnsubscribed = isUnsubscribed) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = OfferState()
        )

    /**
     * Устанавливает флаг подписки/отписки (true - я НЕ хочу, false - я ХОЧУ).
     */
    public fun onToggleSubscribe(isUnsubscribed: Boolean) {
        savedStateHandle[IS_UNSUBSCRIBED_KEY] = isUnsubscribed
    }

    public companion object {
        private const val IS_UNSUBSCRIBED_KEY = "is_unsubscribed"
    }
}
