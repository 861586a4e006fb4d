// Stand-in data for the map SDK's geocoder: the houses listed in mapkit-addresses.json.
package com.yandex.mapkit.search

import com.yandex.mapkit.geometry.Point
import org.json.JSONArray
import org.json.JSONObject

internal object AddressBook {
    class Entry(val index: Int, val city: String, val street: String, val house: String, val point: Point) {
        val uri = "$URI_PREFIX$index"
        val formattedAddress = "Россия, $city, $street, $house"

        fun toGeoObject(): GeoObject {
            val address = Address(
                formattedAddress,
                listOf(
                    Address.Component(city, listOf(Address.Component.Kind.LOCALITY)),
                    Address.Component(street, listOf(Address.Component.Kind.STREET)),
                    Address.Component(house, listOf(Address.Component.Kind.HOUSE)),
                ),
            )
            return GeoObject(listOf(com.yandex.mapkit.geometry.Geometry(point)), MetadataContainer(ToponymObjectMetadata(address)))
        }
    }

    private const val URI_PREFIX = "stubmap://house/"

    /** Farthest a picked point may lie from a house for reverse geocoding to name it. */
    private const val NEAREST_METRES = 250.0

    val entries: List<Entry> by lazy {
        // A missing resource gives no houses, so no search here finds anything, unlike the online
        // service.
        val text = AddressBook::class.java.getResourceAsStream("/mapkit-addresses.json")
            ?.bufferedReader()?.use { it.readText() } ?: "{}"
        val array = JSONObject(text).optJSONArray("houses") ?: JSONArray()
        List(array.length()) { i ->
            val o = array.getJSONObject(i)
            Entry(i, o.getString("city"), o.getString("street"), o.getString("house"), Point(o.getDouble("lat"), o.getDouble("lon")))
        }
    }

    fun byUri(uri: String): Entry? = entries.firstOrNull { it.uri == uri }

    /**
     * Nothing is named beyond 250 m here, whereas the online reverse geocoder still answers with
     * the nearest street, district or locality.
     */
    fun nearest(point: Point): Entry? = entries
        .map { it to distanceMetres(it.point, point) }
        .filter { it.second <= NEAREST_METRES }
        .minByOrNull { it.second }?.first

    /** Entries whose words start with every word of the query, as typed into a suggest field. */
    fun matching(query: String): List<Entry> {
        val words = query.lowercase().split(Regex("[\\s,.]+")).filter { it.isNotEmpty() }
        return entries.filter { entry ->
            val entryWords = "${entry.city} ${entry.street} ${entry.house}".lowercase().split(Regex("[\\s,.]+"))
            words.isNotEmpty() && words.all { word -> entryWords.any { it.startsWith(word) } }
        }
    }

    private fun distanceMetres(a: Point, b: Point): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLon = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2))
        return 6_371_000 * Math.sqrt(dLat * dLat + dLon * dLon)
    }
}
