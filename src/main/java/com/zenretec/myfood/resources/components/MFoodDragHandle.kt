/*
 * Draws a small pill-shaped bar in the theme's base background color, with 8.dp of space below it,
 * for use as a drag handle.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodDragHandle() {
    // The 100.dp corner radius is more than half the 6.dp height, so both ends come out fully
    // rounded.
    Box(
        modifier =
            Modifier
                .padding(bottom = 8.dp)
                .height(6.dp)
                .width(40.dp)
                .background(
                    color = MFoodTheme.colors.bgBase,
                    shape = RoundedCornerShape(100.dp),
                ),
    )
}
