/*
 * Reads and writes the session start time as a string preference through the shared DataStore
 * wrapper.
 */
package com.zenretec.myfood.core.data.user.source

import androidx.datastore.preferences.core.stringPreferencesKey
import com.zenretec.myfood.core.storage.DataStore

class SessionDataSource(
    private val dataStore: DataStore
) {
    suspend fun getSessionStartTime(): String? {
        return dataStore.getValue(SESSION_KEY, "")
    }

    suspend fun saveSessionStartTime(time: String) {
        dataStore.putValue(SESSION_KEY, time)
    }
}

/**
 * One key shared by both methods, so each save overwrites the previous time.
 */
private val SESSION_KEY = stringPreferencesKey("session_start_time")
