/*
 * Holds the Long-typed Preferences key under which the selected delivery address id is stored and
 * observed.
 */
@file:JvmName("SelectedDeliveryDataSourceKt")

package com.zenretec.myfood.core.data.address.source

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

internal val SELECTED_DELIVERY_ADDRESS_ID_KEY: Preferences.Key<Long> = longPreferencesKey("selected_delivery_address_id")
