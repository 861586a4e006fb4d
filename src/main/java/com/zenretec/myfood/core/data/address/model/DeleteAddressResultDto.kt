/*
 * Response flag telling whether the backend deleted the address.
 */
package com.zenretec.myfood.core.data.address.model

data class DeleteAddressResultDto(
    val success: Boolean
)
