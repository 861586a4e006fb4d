/*
 * Data-layer longitude and latitude pair, with a mapper that copies both values unchanged into the
 * domain Location.
 */
package com.zenretec.myfood.features.main.data.model

import com.zenretec.myfood.features.main.domain.model.Location

data class LocationData(
    val longitude: Double,
    val latitude: Double
)

fun LocationData.toDomain(): Location {
    return Location(longitude = this.longitude, latitude = this.latitude)
}
