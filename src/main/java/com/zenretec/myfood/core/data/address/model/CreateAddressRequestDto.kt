package com.zenretec.myfood.core.data.address.model

/**
 * Body of both creating and updating an address; null text fields are left out by Gson.
 */
data class CreateAddressRequestDto(
    val departmentId: Int,
    val regionId: Int,
    val name: String,
    val label: String?,
    val city: String?,
    val street: String?,
    val building: String?,
    val entrance: String?,
    val floor: String?,
    val flat: String?,
    val intercom: String?,
    val longitude: Double,
    val latitude: Double,
    val wishes: List<AddressWishDto>,
    val comment: String?,
)
