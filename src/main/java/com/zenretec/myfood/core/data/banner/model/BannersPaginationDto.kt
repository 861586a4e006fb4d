/*
 * Wraps one page of banners together with its paging counters.
 */
package com.zenretec.myfood.core.data.banner.model

import com.google.gson.annotations.SerializedName

/**
 * page, perPage and total are copied straight from the JSON fields next to items.
 */
data class BannersPaginationDto(
    @SerializedName("items") val items: List<BannerDto>,
    @SerializedName("page") val page: Int,
    @SerializedName("perPage") val perPage: Int,
    @SerializedName("total") val total: Int,
)
