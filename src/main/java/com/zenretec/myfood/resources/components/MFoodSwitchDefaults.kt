/*
 * Switch sizes, shape and colors. Colors are composable getters that read MFoodTheme.colors on
 * each access, inside composition.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

object MFoodSwitchDefaults {
    val TrackWidth = 40.dp
    val TrackHeight = 24.dp
    val ThumbSize = 20.dp
    /**
     * ThumbSize plus padding on both sides fills the track height: 20 + 2×2 = 24 dp.
     */
    val ThumbPadding = 2.dp
    /**
     * A 100 dp radius exceeds half the height, giving fully round ends.
     */
    val Shape = RoundedCornerShape(100.dp)

    // colors
    val CheckedTrackColor
        @Composable get() = MFoodTheme.colors.bgBrand
    val UncheckedTrackColor
        @Composable get() = MFoodTheme.colors.elemPrimary
    val ThumbColor
        @Composable get() = MFoodTheme.colors.elemSecondary
}
