/*
 * Holds a banner action button's images, colors, text and position, each of them optional.
 */
package com.zenretec.myfood.core.domain.banner.model

data class BannerActionBtnDomain(
    val image: String?,
    val image2x: String?,
    val fillColor: String?,
    val textColor: String?,
    val text: String?,
    val position: BannerActionBtnPositionDomain?
)
