/*
 * Stores and reads the chosen delivery address id through the DataStore wrapper under one shared
 * key, offering a one-shot read, a write, and a Flow for observers.
 */
package com.zenretec.myfood.core.data.address.source

import com.zenretec.myfood.core.storage.DataStore
import kotlinx.coroutines.flow.Flow

class SelectedDeliveryDataSource(private val dataStore: DataStore) {

    suspend fun getSelectedAddressId(): Long? =
        dataStore.getValue(SELECTED_DELIVERY_ADDRESS_ID_KEY, null)

    suspend fun saveSelectedAddressId(addressId: Long) {
        dataStore.putValue(SELECTED_DELIVERY_ADDRESS_ID_KEY, addressId)
    }

    val selectedAddressIdFlow: Flow<Long?> = dataStore.getValueFlow(SELECTED_DELIVERY_ADDRESS_ID_KEY, null)
}
