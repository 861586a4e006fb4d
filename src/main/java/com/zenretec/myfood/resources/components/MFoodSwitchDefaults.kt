package com.zenretec.myfood.resources.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

object MFoodSwitchDefaults {
    val trackWidth = 40.dp
    val trackHeight = 24.dp
    val thumbSize = 20.dp
    /**
     * A 20dp thumb plus 2dp padding on each side fills the 24dp height; the thumb travels 40 - 24
     * = 16dp.
     */
    val thumbPadding = 2.dp
    val shape = RoundedCornerShape(100.dp)

    // colors
    val checkedTrackColor
        /**
         * Composable getters read the theme on each call.
         */
        @Composable get() = MFoodTheme.colors.bgBrand
    val uncheckedTrackColor
        @Composable get() = MFoodTheme.colors.elemPrimary
    val thumbColor
        @Composable get() = MFoodTheme.colors.elemSecondary
}
