/*
 * Sheet state that starts hidden, with "?" as its time text.
 */
package com.zenretec.myfood.features.order.ui.components

data class PauseBannerInfoBottomSheetState(
    val restrictionTimeUi: String = "?",
    val show: Boolean = false,
)
