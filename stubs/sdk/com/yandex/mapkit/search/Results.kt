// Stand-in for the map SDK's search results: geo objects with toponym metadata.
package com.yandex.mapkit.search

import com.yandex.mapkit.geometry.Geometry

class Response(val collection: GeoObjectCollection)

class GeoObjectCollection(val children: List<Item>) {
    class Item(val obj: GeoObject?)
}

class GeoObject(val geometry: List<Geometry>, val metadataContainer: MetadataContainer)

class MetadataContainer(private vararg val items: Any) {
    fun <T> getItem(type: Class<T>): T? = items.firstOrNull { type.isInstance(it) }?.let(type::cast)
}

class ToponymObjectMetadata(val address: Address)

class Address(val formattedAddress: String, val components: List<Component>) {
    class Component(val name: String, val kinds: List<Kind>) {
        /**
         * Four kinds only; the map SDK's Kind also has COUNTRY, PROVINCE and more.
         */
        enum class Kind { LOCALITY, DISTRICT, STREET, HOUSE }
    }
}
