/*
 * Holds the input for creating an address: department and region ids, address text, optional parts
 * such as floor or intercom, longitude and latitude, and AddressWish entries.
 */
package com.zenretec.myfood.core.domain.address.model

data class CreateAddressRequest(
    val department: Int,
    val region: Int,
    val addressText: String,
    val label: String?,
    val city: String?,
    val street: String?,
    val building: String?,
    val entrance: String?,
    val floor: String?,
    val flat: String?,
    val intercom: String?,
    val lon: Double,
    val lat: Double,
    val checkText: List<AddressWish>,
    val comment: String?,
)
