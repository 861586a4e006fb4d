/*
 * Fixed corner-radius scale in dp; RadiusFull at 999.dp exceeds most component sizes, so a
 * rounded-corner shape, which caps corners to fit, draws a pill.
 */
package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.unit.dp

object RadiusTokens {
    val Radius0 = 0.dp
    val Radius2 = 2.dp
    val Radius4 = 4.dp
    val Radius6 = 6.dp
    val Radius8 = 8.dp
    val Radius12 = 12.dp
    val Radius16 = 16.dp
    val Radius18 = 18.dp
    val Radius20 = 20.dp
    val Radius24 = 24.dp
    val Radius32 = 32.dp
    val Radius40 = 40.dp
    val RadiusFull = 999.dp
}
