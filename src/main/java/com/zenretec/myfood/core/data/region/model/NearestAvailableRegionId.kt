/*
 * Response body of the detection call, carrying only the detected region id.
 */
package com.zenretec.myfood.core.data.region.model

data class NearestAvailableRegionId(
    val regionId: Int
)
