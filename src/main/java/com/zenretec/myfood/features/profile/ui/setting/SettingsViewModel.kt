/*
 * Holds the settings screen's notification toggles and the user's e-mail in a state flow, and
 * saves toggle changes through the subscription repository. Collecting the state triggers
 * initialize, which loads subscriptions once and then keeps following the user's e-mail. Each
 * toggle handler passes a change function to updateSubscription, which applies it under a mutex to
 * the last saved subscriptions and publishes only what the repository returns. Toggle changes are
 * dropped until one load has succeeded.
 */
package com.zenretec.myfood.features.profile.ui.setting

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.profile.domain.settings.model.Subscriptions
import com.zenretec.myfood.features.profile.domain.settings.repository.SubscriptionRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingsViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val userRepository: UserRepository
) : CoreViewModel<SettingsState>() {

    override val logTag: String = "SettingsViewModel"

    override val _state: MutableStateFlow<SettingsState> = MutableStateFlow(SettingsState())
    /**
     * Because of WhileSubscribed(5000), initialize runs again when a collector returns more than
     * five seconds after the last one left.
     */
    override val state: StateFlow<SettingsState> = _state
        .onStart { initialize() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _state.value)

    /**
     * A default Channel has no buffer, so send suspends until a collector takes the event, and
     * each event reaches only one collector.
     */
    private val _event = Channel<SettingsEvent>()
    val event = _event.receiveAsFlow()

    /**
     * The last subscriptions the repository confirmed. It stays null until a load succeeds.
     */
    private var subscriptions: Subscriptions? = null

    private val subscriptionMutex = Mutex()

    private var initJob: Job? = null

    override fun initialize() {
        super.initialize()

        // Cancelling the earlier job stops its getUser collection, so only one collector writes
        // the e-mail.
        initJob?.cancel()
        initJob = launchWithErrorHandling {
            val result = subscriptionRepository.getSubscriptions()
            if (result is Result.Success) {
                updateSubscriptionState(result.data)
            }

            // This collect keeps the job running for as long as the user flow emits.
            userRepository.getUser().collect { user ->
                updateState { it.copy(email = user?.email) }
            }
        }
    }

    fun onSmsActionChange(enabled: Boolean) {
        updateSubscription { it.copy(smsAction = enabled) }
    }

    fun onEmailActionChange(enabled: Boolean) {
        // Without a known e-mail address the user is asked to enter one first
        if (enabled && _state.value.email == null) {
            launchWithErrorHandling { _event.send(SettingsEvent.CaptureEmail) }
        } else {
            updateSubscription { it.copy(emailAction = enabled) }
        }
    }

    fun onPushActionChange(enabled: Boolean, permissionGranted: Boolean) {
        if (enabled && permissionGranted) {
            // Push is saved as on only when both flags are true. For example, enabled true with
            // permission false saves false.
            updateSubscription { it.copy(pushAction = enabled) }
        } else {
            updateSubscription { it.copy(pushAction = false) }
        }
    }

    fun onEmailEntered(email: String) {
        launchWithErrorHandling {
            // The e-mail is saved before the e-mail toggle is turned on.
            userRepository.updateUser(EditableUserInfo(email = email))
            updateSubscription { it.copy(emailAction = true) }
        }
    }

    private fun updateSubscription(modify: (Subscriptions) -> Subscriptions) {
        if (subscriptions == null) return

        launchWithErrorHandling {
            // Calls run one after another, each starting from the subscriptions left by the
            // calls before it.
            subscriptionMutex.withLock {
                // Reading the field inside the lock makes each change start from the result of the
                // change before it.
                val currentSubscriptions = subscriptions ?: return@withLock
                val updatedObject = modify(currentSubscriptions)
                val result = subscriptionRepository.updateSubscriptions(updatedObject)
                // On failure, both the field and the state keep their old values.
                if (result is Result.Success) {
                    updateSubscriptionState(result.data)
                }
            }
        }
    }

    private fun updateSubscriptionState(newSubscriptions: Subscriptions) {
        subscriptions = newSubscriptions
        updateState {
            it.copy(
                smsEnabled = newSubscriptions.smsAction,
                emailEnabled = newSubscriptions.emailAction,
                pushEnabled = newSubscriptions.pushAction
            )
        }
    }
}
