/*
 * Holds start and end insets in Dp, visible only inside this module.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.ui.unit.Dp

internal data class BackgroundPadding(
    val start: Dp,
    val end: Dp
)
