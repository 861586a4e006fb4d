/*
 * Bundles a banner action's style, type, target and optional button look, all nullable.
 */
package com.zenretec.myfood.core.domain.banner.model

data class BannerActionDomain(
    val style: String?,
    val type: String?,
    val target: String?,
    val buttonVisualization: BannerActionBtnDomain?
)
