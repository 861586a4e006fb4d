/*
 * Serializable data pairing a property id with its list of string values.
 */
package com.zenretec.myfood.core.domain.address.model

import kotlinx.serialization.Serializable

@Serializable
data class AddressWish (
    val propertyId: Int,
    val values: List<String>,
)
