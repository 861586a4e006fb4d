/*
 * Provider key payload nested inside PaymentKeysDto, carrying only the public key.
 */
package com.zenretec.myfood.core.data.payment.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentKeysDataDto(
    val publicKey: String
)
