/*
 * Fixed dimension scale in dp from 0 to 240, where each member's number equals its dp value, so
 * Size48 is 48.dp. Steps are mostly multiples of four, with 1, 2, 6 and 10 as the exceptions.
 */
package com.zenretec.myfood.resources.themes.tokens

import androidx.compose.ui.unit.dp

object SizeTokens {
    val Size0 = 0.dp
    val Size1 = 1.dp
    val Size2 = 2.dp
    val Size4 = 4.dp
    val Size6 = 6.dp
    val Size8 = 8.dp
    val Size10 = 10.dp
    val Size12 = 12.dp
    val Size16 = 16.dp
    val Size20 = 20.dp
    val Size24 = 24.dp
    val Size28 = 28.dp
    val Size32 = 32.dp
    val Size36 = 36.dp
    val Size40 = 40.dp
    val Size48 = 48.dp
    val Size56 = 56.dp
    val Size60 = 60.dp
    val Size64 = 64.dp
    val Size68 = 68.dp
    val Size72 = 72.dp
    val Size80 = 80.dp
    val Size100 = 100.dp
    val Size120 = 120.dp
    val Size240 = 240.dp
}
