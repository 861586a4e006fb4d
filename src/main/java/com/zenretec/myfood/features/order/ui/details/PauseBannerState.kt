/*
 * Wraps one pause-coin count, which defaults to zero when not supplied.
 */
package com.zenretec.myfood.features.order.ui.details

data class PauseBannerState(
    val availablePauseCoins: Int = 0,
)
