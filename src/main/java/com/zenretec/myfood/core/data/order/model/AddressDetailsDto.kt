/*
 * Holds an address split into seven nullable strings, and uses kotlinx.serialization where the
 * other order models use Gson annotations.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class AddressDetailsDto(
    val city: String?,
    val street: String?,
    val building: String?,
    val entrance: String?,
    val floor: String?,
    val flat: String?,
    val intercom: String?,
)
