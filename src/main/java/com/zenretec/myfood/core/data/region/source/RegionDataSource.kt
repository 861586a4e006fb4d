package com.zenretec.myfood.core.data.region.source

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.storage.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * These key names are persisted; renaming one orphans the data already saved under it.
 */
private val REGION_KEY = stringPreferencesKey("selected_region")
private val REGION_CONFIRMED_KEY = booleanPreferencesKey("region_confirmed")
private val REGIONS_LIST_KEY = stringPreferencesKey("regions_list")
/**
 * TypeToken keeps the List<Region> element type at runtime; with a plain List class Gson would not
 * build Region elements.
 */
private val regionsListType = object : TypeToken<List<Region>>() {}.type

/**
 * ### RegionDataSource
 * Klasa do pracy z danymi o wybranym regionie
 *
 * @property dataStore Źródło danych (DataStore)
 */
class RegionDataSource(
    private val dataStore: DataStore,
    private val gson: Gson
) {

    /**
     * ### Pobieranie wybranego regionu
     *
     * Flow z wybranym regionem
     */
    val regionFlow: Flow<Region?> = dataStore.getValueFlow(REGION_KEY, null).map { json ->
        json?.let { gson.fromJson(it, Region::class.java) }
    }

    /**
     * ### Pobieranie wybranego regionu (jednorazowo)
     *
     * @return Zwraca wybrany region lub null
     */
    suspend fun getRegion(): Region? {
        val json = dataStore.getValue(REGION_KEY, null)
        // Unlike getCachedRegions, a malformed stored value is not caught here; Gson's exception
        // reaches the caller.
        return json?.let { gson.fromJson(it, Region::class.java) }
    }

    /**
     * ### Zapisywanie wybranego regionu
     *
     * @param region Region do zapisania
     */
    suspend fun saveRegion(region: Region) {
        val json = gson.toJson(region)
        dataStore.putValue(REGION_KEY, json)
    }

    /**
     * ### Sprawdzenie czy region został potwierdzony przez użytkownika
     */
    suspend fun isRegionConfirmed(): Boolean {
        // getValue returns a nullable value, so a missing entry also maps to false.
        return dataStore.getValue(REGION_CONFIRMED_KEY, false) ?: false
    }

    /**
     * ### Ustawienie potwierdzenia regionu
     *
     * @param confirmed Czy region jest potwierdzony
     */
    suspend fun setRegionConfirmed(confirmed: Boolean) {
        dataStore.putValue(REGION_CONFIRMED_KEY, confirmed)
    }

    /**
     * ### Usunięcie zapisanego regionu
     */
    suspend fun clearRegion() {
        // Removes only the selected region; the confirmation flag and the cached list stay stored.
        dataStore.removeValue(REGION_KEY)
    }

    /**
     * ### Cache - zapisanie listy wszystkich regionów
     *
     * @param regions Lista regionów do zapisania
     */
    suspend fun saveRegions(regions: List<Region>) {
        val json = gson.toJson(regions)
        dataStore.putValue(REGIONS_LIST_KEY, json)
    }

    /**
     * ### Cache - pobranie listy wszystkich regionów
     *
     * @return Lista regionów lub null jeśli nie ma w cache albo nie da się jej odczytać
     */
    suspend fun getCachedRegions(): List<Region>? {
        val json = dataStore.getValue(REGIONS_LIST_KEY, null) ?: return null
        // Unreadable or differently shaped JSON yields null, so callers treat it the same as an
        // empty cache.
        return runCatching {
            gson.fromJson<List<Region>>(json, regionsListType)
        }.getOrNull()
    }
}
