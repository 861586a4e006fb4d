/*
 * Runs app-wide startup work and reports analytics sessions. On construction it seeds the state
 * from the auth repository's login check. It then starts an update check and a region sync through
 * the base class's error-handling launcher. A positive update result goes out as a one-shot event
 * over a channel. Callers use handleUserSession to decide whether a new session should be
 * reported, based on a stored start timestamp, and mindboxLogStory to report a story view. Both
 * send an asynchronous Mindbox operation that names the customer by the current user's phone.
 */
package com.zenretec.myfood.app

import android.content.Context
import android.util.Log

import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerActionRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.region.usecase.SyncUserRegionUseCase
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.domain.version.usecase.CheckUpdateAvailableUseCase
import com.zenretec.myfood.core.viewmodel.CoreViewModel

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull

class MainViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val checkUpdateAvailableUseCase: CheckUpdateAvailableUseCase,
    private val syncUserRegionUseCase: SyncUserRegionUseCase
) : CoreViewModel<MainState>() {
    override val logTag: String = "MainViewModel"

    /**
     * Login status is read once here, and nothing in this class changes it later.
     */
    override val _state = MutableStateFlow(
        MainState(isLoggedIn = authRepository.isLoggedIn())
    )

    override val state = _state.asStateFlow()

    /**
     * A default channel has no buffer, so send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val _event = Channel<MFoodEvent>()
    val event: Flow<MFoodEvent> = _event.receiveAsFlow()

    /**
     * The two jobs are launched independently, so either may finish first.
     */
    init {
        checkUpdateAvailable()
        syncUserRegion()
    }

    private fun syncUserRegion() {
        launchWithErrorHandling {
            syncUserRegionUseCase()
        }
    }

    private fun checkUpdateAvailable() {
        launchWithErrorHandling {
            val result = checkUpdateAvailableUseCase("3.21.0")

            // Only a successful result whose data is true sends the event; failures and false
            // results are dropped.
            if (result is Result.Success && result.data) {
                _event.send(MFoodEvent.NeedForceUpdate)
            }
        }
    }

    suspend fun handleUserSession(context: Context) {
        val user = userRepository.getUser().firstOrNull()
        // A missing user or a null isNew both pick the first label, so only an explicit false
        // picks the second.
        val anotherText = if (user?.isNew ?: true) "новый" else "продленец"

        val sessionStart = userRepository.getSessionTimeStart()
        val nowString = LocalDateTime.now().toString()

        // A null stored value reports nothing, an empty one counts as a first launch, and any
        // other value is judged by elapsed time.
        when {
            sessionStart == null -> {
                // no start → skip, just update later
            }

            sessionStart.isEmpty() -> {
                Log.e("handleUserSession", "First launch → log session start")
                logMindboxSessionStart(context, anotherText)
            }

            else -> {
                Log.e("handleUserSession", "runCatching")
                // An unparseable stored value gives null, so no session is reported, but the value
                // is still overwritten below.
                runCatching {
                    LocalDateTime.parse(sessionStart)
                }.getOrNull()?.let { savedTime ->
                    val nowTime = LocalDateTime.now()
                    // Counts whole minutes, truncated: saved 10:00:00 and now 10:29:59 gives 29,
                    // so no report; at 10:30:00 it gives 30 and reports.
                    val minutes = ChronoUnit.MINUTES.between(savedTime, nowTime)

                    Log.e("handleUserSession", "Minutes since last session: $minutes")
                    if (minutes >= 30) {
                        Log.e("handleUserSession", "Session expired → log new session")
                        logMindboxSessionStart(context, anotherText)
                    }
                }
            }
        }
        // Runs on every path, so each call restarts the 30-minute window. It stores the time taken
        // before any Mindbox call, in ISO text that LocalDateTime.parse reads back.
        userRepository.setSessionTimeStart(nowString)
    }

    private suspend fun logMindboxSessionStart(context: Context, anotherText: String) {
        Log.e("Mindbox", "log session start")

        val user = userRepository.getUser().firstOrNull()
        // A missing user or phone becomes an empty string, which is still sent as the customer's
        // phone.
        val phone =  user?.phone ?: ""

        // The purchase-type field is attached only for a non-blank phone; otherwise customerAction
        // is null.
        val customerActionRequest = if(phone.isNotBlank()) CustomerActionRequest(
            customFields = CustomFields(
                mapOf("purchaseTypeName" to anotherText)
            )
        ) else {
            null
        }

        val customerRequest = CustomerRequest(
            mobilePhone = phone,
        )

        Mindbox.executeAsyncOperation(context = context,
            operationSystemName = "SessionStart",
            operationBody = OperationBodyRequest(
                customerAction = customerActionRequest,
                customer = customerRequest,
            )
        )
    }

    suspend fun mindboxLogStory(context: Context, storyId: String) {
        Log.d("mindbox", "view page story")

        val user = userRepository.getUser().firstOrNull()
        val phone =  user?.phone ?: ""

        val customerRequest = CustomerRequest(
            mobilePhone = phone,
        )

        // Unlike session start, the story action is sent even when the phone is empty.
        val customerActionRequest = CustomerActionRequest(
            customFields = CustomFields(
                mapOf("StoriesId" to storyId)
            )
        )

        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewStories",
            operationBody = OperationBodyRequest(
                customerAction = customerActionRequest,
                customer = customerRequest,
            )
        )
    }
}
