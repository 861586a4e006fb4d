/*
 * Payment keys response: the provider id, the nested public key, and the department and region.
 */
package com.zenretec.myfood.core.data.payment.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentKeysDto(
    val providerId: Int,
    val data: PaymentKeysDataDto,
    val departmentId: Int,
    val regionId: Int
)
