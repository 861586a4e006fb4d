/*
 * Supplies the contacts screen state. The login flag is read when the view model is built. The
 * phone, email and address fields are filled from the selected region's info once the state flow
 * gains a collector. If there is no region or no info, the fields stay blank.
 */
package com.zenretec.myfood.features.profile.ui.contacts

import androidx.lifecycle.viewModelScope

import com.zenretec.myfood.core.domain.auth.repository.AuthRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class ContactsViewModel(
    private val regionRepository: RegionRepository,
    private val authRepository: AuthRepository
) : CoreViewModel<ContactsState>() {

    override val logTag: String = LOG_TAG

    /**
     * Login status is read only once, when the view model is built.
     */
    override val _state = MutableStateFlow(ContactsState(isLoggedIn = authRepository.isLoggedIn()))

    /**
     * Initialization runs each time sharing starts, so a collector arriving after 5 seconds
     * without collectors reloads the contact info.
     */
    override val state: StateFlow<ContactsState> = _state
        .onStart { initialize() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _state.value)

    override fun initialize() {
        super.initialize()

        launchWithErrorHandling {
            // With no selected region or no region info, this returns early and keeps the previous
            // values.
            val region = regionRepository.getSelectedRegion() ?: return@launchWithErrorHandling
            val contactInfo = region.info ?: return@launchWithErrorHandling

            updateState {
                copy(
                    phone = contactInfo.phone,
                    email = contactInfo.email,
                    address = contactInfo.address
                )
            }
        }
    }

    companion object {
        private const val LOG_TAG = "ContactsViewModel"
    }
}
