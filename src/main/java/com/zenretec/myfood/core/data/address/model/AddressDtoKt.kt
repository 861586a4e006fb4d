/*
 * Converts address DTOs into domain objects, filling nulls with defaults; JvmName fixes the
 * Java-visible class name of these extension functions.
 */
@file:JvmName("AddressDtoKt")

package com.zenretec.myfood.core.data.address.model

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.model.AddressWish

fun AddressDto.toDomain(): Address {
    // Missing values fall back to defaults: a null addressId gives 0L, a null departmentId gives
    // BuildConfig.DEPARTMENT_ID, and null coordinates give 0.0. Wishes alone stay null rather than
    // becoming an empty list.
    return Address(
        id = this.addressId ?: 0L,
        departmentId = this.departmentId ?: BuildConfig.DEPARTMENT_ID,
        regionId = this.regionId ?: 0,
        name = this.name ?: "",
        label = this.label ?: "",
        city = this.city ?: "",
        street = this.street ?: "",
        building = this.building ?: "",
        entrance = this.entrance ?: "",
        floor = this.floor ?: "",
        flat = this.flat ?: "",
        intercom = this.intercom ?: "",
        comment = this.comment ?: "",
        longitude = this.longitude ?: 0.0,
        latitude = this.latitude ?: 0.0,
        wishes = this.wishes?.map { it.toDomain() }
    )
}

/**
 * Copies both fields unchanged, with no defaults.
 */
fun AddressWishDto.toDomain(): AddressWish {
    return AddressWish(
        propertyId = this.propertyId,
        values = this.values
    )
}
