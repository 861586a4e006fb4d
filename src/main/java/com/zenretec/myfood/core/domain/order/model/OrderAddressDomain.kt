/*
 * Delivery address whose id and street details may be null, while place, longitude and latitude
 * must always be set.
 */
package com.zenretec.myfood.core.domain.order.model

data class OrderAddressDomain(
    val id: Int?,
    val city: String?,
    val street: String?,
    val building: String?,
    val apartment: String?,
    val entrance: String?,
    val floor: String?,
    val intercom: String?,
    val comment: String?,
    val place: String,
    val longitude: Double,
    val latitude: Double
)
