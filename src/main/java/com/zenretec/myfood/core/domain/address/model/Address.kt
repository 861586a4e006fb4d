/*
 * Keeps one address as an immutable serializable record of location text fields, coordinates and
 * an optional list of address wishes.
 */
package com.zenretec.myfood.core.domain.address.model

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates this class's serializer; wishes may be null, which is
 * distinct from an empty list.
 */
@Serializable
data class Address(
    val id: Long,
    val departmentId: Int,
    val regionId: Int,
    val name: String,
    val label: String,
    val city: String,
    val street: String,
    val building: String,
    val entrance: String,
    val floor: String,
    val flat: String,
    val intercom: String,
    val comment: String,
    val longitude: Double,
    val latitude: Double,
    val wishes: List<AddressWish>?
)
