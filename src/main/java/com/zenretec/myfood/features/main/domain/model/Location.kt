/*
 * Holds one geographic point as a longitude and latitude pair.
 */
package com.zenretec.myfood.features.main.domain.model

data class Location(
    val longitude: Double,
    val latitude: Double
)
