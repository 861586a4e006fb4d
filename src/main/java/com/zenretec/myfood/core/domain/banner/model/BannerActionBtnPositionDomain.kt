/*
 * Pairs x and y as non-null strings to place a button.
 */
package com.zenretec.myfood.core.domain.banner.model

data class BannerActionBtnPositionDomain(
    val x: String,
    val y: String
)
