/*
 * Small composables that insert a fixed vertical or horizontal gap of the given Dp.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpacer(height: Dp) {
    Spacer(Modifier.height(height))
}

/**
 * JvmName avoids a clash: this extension and VerticalSpacer(Dp) would both compile to a static
 * method taking one Dp.
 */
@Composable
@JvmName("dpVerticalSpacer")
fun Dp.VerticalSpacer() = VerticalSpacer(height = this)

@Composable
fun HorizontalSpacer(width: Dp) {
    Spacer(Modifier.width(width))
}
