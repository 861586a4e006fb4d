/*
 * One page of address DTOs, with Gson keys taken from the field names.
 */
package com.zenretec.myfood.core.data.address.model

data class AddressesPageDto(
    val items: List<AddressDto>,
    val page: Int,
    val total: Int,
    val perPage: Int
)
