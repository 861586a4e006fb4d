/*
 * Wraps one page of banners with its page, perPage and total numbers.
 */
package com.zenretec.myfood.core.domain.banner.model

data class BannersPaginationDomain(
    val items: List<BannerDomain>,
    val page: Int,
    val perPage: Int,
    val total: Int
)
