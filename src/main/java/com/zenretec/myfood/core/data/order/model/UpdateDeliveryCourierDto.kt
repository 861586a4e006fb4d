/*
 * Serializable nullable courier name and phone; with no defaults, both keys must appear.
 */
package com.zenretec.myfood.core.data.order.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDeliveryCourierDto(
    val name: String?,
    val phone: String?
)
