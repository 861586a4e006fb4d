/*
 * Turns address text into display strings and splits it into parts. normalizeTitle drops leading
 * country and city parts from a title. getAddressName joins an Address into "city, street,
 * building", and parseCityStreetBuilding splits such text back by commas. This round trip works
 * only when no field itself contains a comma.
 */
package com.zenretec.myfood.features.address.util

import com.zenretec.myfood.core.domain.address.model.Address
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point

object AddressUtils {
    /**
     * Fixed map rectangle made of two corner Points, the first with the lower latitude and
     * longitude.
     */
    val ruBoundingBox = BoundingBox(
        Point(
            41.185096,
            19.638906
        ), Point(
            81.858710,
            190.0,
        )
    )


    fun normalizeTitle(text: String, city: String?): String {
        var normalizedTitle = text.trim()
        // The country prefix is removed before the city check, so a city prefix that follows it
        // can still match.
        normalizedTitle = normalizedTitle
            .removePrefix("Россия, ")

        val cityWithComma = "$city, "
        // The blank check stops a null city from matching, since cityWithComma would otherwise
        // read "null, ". For example, "Kazan, Lenina, 5" with city "Kazan" gives "Lenina, 5".
        if (!city.isNullOrBlank() && normalizedTitle.startsWith(cityWithComma)) {
            normalizedTitle = normalizedTitle.removePrefix(cityWithComma)
        }

        return normalizedTitle.trim()
    }


    fun parseCityStreetBuilding(text: String): Triple<String, String, String> {
        // For "Kazan, Lenina" the result is ("Kazan", "Lenina", ""). Parts after the third are
        // dropped, and empty input gives three empty strings.
        val parts = text.split(",").map { it.trim() }
        val city = parts.getOrNull(0)?.takeIf { it.isNotBlank() } ?: ""
        val street = parts.getOrNull(1)?.takeIf { it.isNotBlank() } ?: ""
        val building = parts.getOrNull(2)?.takeIf { it.isNotBlank() } ?: ""
        return Triple(city, street, building)
    }


    fun getAddressName(address: Address?): String {
        // A null address gives "" rather than a string of separators.
        return address?.let { "${it.city}, ${it.street}, ${it.building}" } ?: ""
    }
}
