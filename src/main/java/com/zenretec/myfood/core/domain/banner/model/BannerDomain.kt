/*
 * Holds one banner's images, texts, colors, action and header options, with its order, department,
 * regions and audience lists.
 */
package com.zenretec.myfood.core.domain.banner.model

/**
 * Only backgroundFill, publicText and action are nullable.
 */
data class BannerDomain(
    val altText: String,
    val place: String,
    val image: String,
    val image2x: String,
    val backgroundFill: String?,
    val publicText: String?,
    val action: BannerActionDomain?,
    val order: Int,
    val departmentId: Int,
    val regionId: List<Int>,
    val showFor: List<String>,
    val clientCategory: List<String>,
    val publicTextColor: String,
    val headerOptions: BannerHeaderOptionsDomain
)
