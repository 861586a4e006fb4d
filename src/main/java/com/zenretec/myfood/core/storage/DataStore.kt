/*
 * Wraps a Preferences DataStore stored in the "settings" file and offers typed read, write and
 * delete by Preferences.Key. Writes and removals run as edit transactions. Reads either follow
 * changes as a Flow or take one snapshot, and both return the given default, or null, when the key
 * is absent.
 */
package com.zenretec.myfood.core.storage

import android.content.Context

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStoreFile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStore (context: Context) {
    private val dataStore: androidx.datastore.core.DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("settings") }
    )

    suspend fun <T> putValue(key: Preferences.Key<T>, value: T) {
        dataStore.edit { preferences ->
            preferences[key] = value
        }
    }

    fun <T> getValueFlow(key: Preferences.Key<T>, default: T? = null): Flow<T?> =
        dataStore.data.map { preferences ->
            preferences[key] ?: default
        }

    /**
     * first() takes only the current snapshot and does not observe later changes.
     */
    suspend fun <T> getValue(key: Preferences.Key<T>, default: T? = null): T? =
        dataStore.data.first().let { preferences ->
            preferences[key] ?: default
        }

    suspend fun <T> removeValue(key: Preferences.Key<T>) {
        dataStore.edit { preferences ->
            preferences.remove(key)
        }
    }
}
