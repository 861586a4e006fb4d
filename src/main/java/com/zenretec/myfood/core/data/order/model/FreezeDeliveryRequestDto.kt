/*
 * Gson writes the delivery id list under the singular JSON key deliveryId.
 */
package com.zenretec.myfood.core.data.order.model

import com.google.gson.annotations.SerializedName

data class FreezeDeliveryRequestDto(
    @SerializedName("deliveryId") val deliveryIds: List<Int>,
)
