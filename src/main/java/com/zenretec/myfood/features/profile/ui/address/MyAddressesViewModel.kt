/*
 * Keeps the user's address list and supports removing an address with undo. Addresses load when
 * `state` collection starts. `deleteAddressLocal` drops an item from state and remembers it with
 * its position. `undoDelete` then restores it, or `confirmDelete` asks the repository to delete
 * it. Only one pending removal is held.
 */
package com.zenretec.myfood.features.profile.ui.address

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import com.zenretec.myfood.features.checkout.domain.LoadAddressesUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class MyAddressesViewModel(
    private val loadAddressesUseCase: LoadAddressesUseCase,
    private val addressRepository: AddressRepository,
) : CoreViewModel<MyAddressState>() {

    override val logTag = "MyAddressesViewModel"

    /**
     * Holds the removed address and its former index until undo or confirm; it is null when
     * nothing is pending.
     */
    private var recentlyDeletedAddress: Pair<Address, Int>? = null

    override val _state = MutableStateFlow(MyAddressState())

    override fun initialize() {
        super.initialize()
        loadAddresses()
    }

    /**
     * `onStart` calls `initialize` each time upstream collection begins, so resubscribing after
     * more than 5 seconds without subscribers reloads the addresses.
     */
    override val state: StateFlow<MyAddressState> = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _state.value
        )

    fun loadAddresses() {
        launchWithErrorHandling {
            val addressesResult = loadAddressesUseCase()
            // A non-success result leaves the current list unchanged.
            if (addressesResult is Result.Success) {
                updateState {
                    it.copy(addresses = addressesResult.data)
                }
            }
        }
    }

    fun deleteAddressLocal(id: Long) {
        val currentList = state.value.addresses.toMutableList()

        val index = currentList.indexOfFirst { it.id == id }
        // For an unknown id, nothing changes and any pending removal is kept.
        if (index == -1) return

        val removed = currentList.removeAt(index)
        recentlyDeletedAddress = removed to index

        updateState {
            it.copy(addresses = currentList)
        }
    }

    fun undoDelete() {
        val (deletedAddress, index) = recentlyDeletedAddress ?: return

        val currentList = state.value.addresses.toMutableList()

        // Clamps the index in case the list shrank; for example, index 4 in a 2-item list inserts
        // at 2, the end.
        val safeIndex = index.coerceIn(0, currentList.size)
        currentList.add(safeIndex, deletedAddress)

        recentlyDeletedAddress = null

        updateState { it.copy(addresses = currentList) }
    }

    fun confirmDelete() {
        val (address, _) = recentlyDeletedAddress ?: return

        // Cleared before launching, so a repeated call returns early.
        recentlyDeletedAddress = null

        launchWithErrorHandling {
            addressRepository.deleteUserAddress(addressId = address.id)
        }
    }

}
