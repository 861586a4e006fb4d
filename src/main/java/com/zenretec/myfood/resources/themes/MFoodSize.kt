/*
 * Holds the theme's size scale as named Dp steps, size0 through size240; the values come from
 * whoever builds an instance.
 */
package com.zenretec.myfood.resources.themes

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
data class MFoodSize(
    val size0: Dp,
    val size1: Dp,
    val size2: Dp,
    val size4: Dp,
    val size6: Dp,
    val size8: Dp,
    val size10: Dp,
    val size12: Dp,
    val size16: Dp,
    val size20: Dp,
    val size24: Dp,
    val size28: Dp,
    val size32: Dp,
    val size36: Dp,
    val size40: Dp,
    val size48: Dp,
    val size56: Dp,
    val size60: Dp,
    val size64: Dp,
    val size68: Dp,
    val size72: Dp,
    val size80: Dp,
    val size100: Dp,
    val size120: Dp,
    val size240: Dp,
)
