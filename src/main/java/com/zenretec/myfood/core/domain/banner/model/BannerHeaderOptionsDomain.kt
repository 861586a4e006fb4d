/*
 * Holds four non-null color settings for a banner header's text and logo.
 */
package com.zenretec.myfood.core.domain.banner.model

data class BannerHeaderOptionsDomain(
    val textColor: String,
    val textBackground: String,
    val logoColor: String,
    val logoBackground: String
)
