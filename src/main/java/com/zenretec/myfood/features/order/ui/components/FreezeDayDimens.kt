/*
 * Holds fixed dp sizes, corner radii and paddings in one internal object so day-cell layout code
 * reads shared values.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.ui.unit.dp

internal object FreezeDayDimens {
    val containerWidth = 48.dp
    val containerHeight = 46.dp

    val badgeSize = 20.dp

    val cornerRadiusMain = 19.dp
    val cornerRadiusWeekEdge = 6.dp
    val borderGap = 4.dp
    val paddingHorizontalEdge = 2.dp
    val paddingTop = 6.dp
    val paddingBottom = 2.dp
}
