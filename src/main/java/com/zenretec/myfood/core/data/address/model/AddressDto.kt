/*
 * Gson model of an address as it arrives in JSON, with every field nullable so absent keys become
 * null. AddressDtoKt turns it into the domain Address, supplying the defaults there.
 */
package com.zenretec.myfood.core.data.address.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a Kotlin property keeps the JSON key
 * unchanged.
 */
data class AddressDto(
    @SerializedName("addressId")
    val addressId: Long?,
    @SerializedName("departmentId")
    val departmentId: Int?,
    @SerializedName("regionId")
    val regionId: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("street")
    val street: String?,
    @SerializedName("building")
    val building: String?,
    @SerializedName("entrance")
    val entrance: String?,
    @SerializedName("floor")
    val floor: String?,
    @SerializedName("flat")
    val flat: String?,
    @SerializedName("intercom")
    val intercom: String?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("wishes")
    val wishes: List<AddressWishDto>?
)
