/*
 * Groups thirteen Dp radius values into one data class that the theme can pass around as a single
 * value.
 */
package com.zenretec.myfood.resources.themes

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
data class MFoodRadius(
    val radius0: Dp,
    val radius2: Dp,
    val radius4: Dp,
    val radius6: Dp,
    val radius8: Dp,
    val radius12: Dp,
    val radius16: Dp,
    val radius18: Dp,
    val radius20: Dp,
    val radius24: Dp,
    val radius32: Dp,
    val radius40: Dp,
    val radiusFull: Dp,
)
