/*
 * Backs a profile editing screen by loading the current user once into MyDataState, tracking edits
 * to name, gender, birthday and email, validating and saving them, and deleting the profile. Field
 * changes go through updateState into the exposed StateFlow, while one-off outcomes go through a
 * Channel read as a flow. Deletion takes two steps: onDeleteProfile only asks the UI to confirm,
 * and confirmDeleteProfile runs the server check, the delete and the logout.
 */
package com.zenretec.myfood.features.profile.ui.mydata

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.errorOrNull
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.model.User
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.ui.DateUtils
import com.zenretec.myfood.core.ui.toUiError
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.profile.domain.mydata.EmailValidator
import com.zenretec.myfood.features.profile.domain.mydata.NameValidator
import com.zenretec.myfood.features.profile.ui.mydata.state.GenderState
import com.zenretec.myfood.features.profile.ui.mydata.state.MyDataState
import com.zenretec.myfood.features.profile.ui.mydata.state.toGender
import com.zenretec.myfood.features.profile.ui.mydata.state.toUiGender
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class MyDataViewModel(
    val userRepository: UserRepository,
    private val nameValidator: NameValidator,
    private val emailValidator: EmailValidator,
    val authRepository: AuthRepository,
) : CoreViewModel<MyDataState>() {

    override val logTag = "MyDataViewModel"
    override val _state = MutableStateFlow(MyDataState())
    override val state = _state.asStateFlow()
    /**
     * Default Channel capacity is rendezvous, so each send waits for a collector, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val _event = Channel<MyDataEvent>()
    val event = _event.receiveAsFlow()
    private var originalName: String = ""
    private var originalEmail: String = ""

    init {
        launchWithErrorHandling {
            // Waits for the first non-null user and ignores later emissions, so repository updates
            // never overwrite fields the user is editing.
            val user = userRepository.getUser().filterNotNull().first()
            originalName = user.name
            originalEmail = user.email ?: ""
            updateState { it.fromUser(user) }
        }
    }

    fun onNameChanged(name: String) = updateState {
        it.copy(name = name, isDataChanged = true, nameError = null)
    }

    fun onGenderChanged(gender: GenderState) = updateState {
        it.copy(gender = gender, isDataChanged = true)
    }

    /**
     * The state holds the display string. The save step turns it back into the backend format.
     */
    fun onBirthdayChanged(millis: Long) = updateState {
        val uiDate = DateUtils.toUiDate(millis)
        it.copy(birthday = uiDate, isDataChanged = true)
    }

    fun onEmailChanged(email: String) = updateState {
        it.copy(email = email, isDataChanged = true, emailError = null)
    }

    fun onDeleteProfile() {
        sendEvent(MyDataEvent.ShowDeleteConfirmation)
    }

    fun confirmDeleteProfile() {
        launchWithErrorHandling {
            val checkResult = userRepository.checkProfileDelete()
            // If either the check or the delete returns an error result, no event is sent.
            if (checkResult is Result.Success) {
                if (!checkResult.data.allowed) {
                    sendEvent(MyDataEvent.ProfileDeleted(checkResult.data.error))
                    return@launchWithErrorHandling
                }
                val result = userRepository.deleteProfile()
                if (result is Result.Success) {
                    authRepository.logout()
                    sendEvent(MyDataEvent.ProfileDeleted(null))
                }
            }
        }
    }

    fun onNavigateToBack() {
        // The flag is set by any edit, even one that restores the original value, so this can warn
        // when nothing really differs.
        if (state.value.isDataChanged) {
            sendEvent(MyDataEvent.NavigateToBackWithoutSaving)
        } else {
            sendEvent(MyDataEvent.NavigateToBack)
        }
    }

    fun onSaveChanges() = launchWithErrorHandling {
        // Trim whitespace before validation and saving
        updateState { it.copy(name = it.name.trim(), email = it.email.trim()) }

        // This reads the state after the trim update, so validation and the saved user use the
        // same values.
        val stateForValidate = state.value
        // Both validators run before the check, so name and email errors can show together.
        val nameError = nameValidator.invoke(stateForValidate.name).errorOrNull()?.toUiError()
        val emailError = emailValidator.invoke(stateForValidate.email).errorOrNull()?.toUiError()

        if (nameError != null || emailError != null) {
            updateState { it.copy(nameError = nameError, emailError = emailError) }
            return@launchWithErrorHandling
        }

        val user = EditableUserInfo(
            name = stateForValidate.name,
            email = stateForValidate.email,
            gender = stateForValidate.gender.toGender(),
            birthday = DateUtils.toBackendDate(stateForValidate.birthday)
        )
        when (val result = userRepository.updateUser(user)) {
            is Result.Success -> {
                sendEvent(MyDataEvent.ChangesSaved)
                // The flag is reset only on success. After an error it stays true, so going back
                // still warns about unsaved changes.
                updateState { it.copy(isDataChanged = false) }
            }

            is Result.Error -> {
                sendEvent(MyDataEvent.ChangesSaveError)
            }
        }
    }

    /**
     * Each event is sent in its own coroutine, so callers never suspend while waiting for the
     * rendezvous receiver.
     */
    private fun sendEvent(event: MyDataEvent): Job = launchWithErrorHandling { _event.send(event) }

    // Fills the editable fields from the loaded user and resets the changed flag
    private fun MyDataState.fromUser(user: User): MyDataState {
        val birthday = user.birthday?.let { DateUtils.toUiDate(it) } ?: ""
        return copy(
            name = user.name,
            gender = user.gender.toUiGender(),
            birthday = birthday,
            phone = user.phone,
            email = user.email ?: "",
            isDataChanged = false
        )
    }

}
