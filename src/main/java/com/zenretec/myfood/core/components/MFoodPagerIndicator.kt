/*
 * Draws a row of 8 dp high pill-shaped page dots, animating each dot's color and width over 300 ms
 * whenever selectedIndex changes. Each dot derives its targets only from whether its index equals
 * selectedIndex; Compose's animation state carries the transition.
 */
package com.zenretec.myfood.core.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodPagerIndicator(
    count: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    activeColor: Color = MFoodTheme.colors.contentPrimaryInv,
    inactiveColor: Color = MFoodTheme.colors.bgDisabled.copy(alpha = 0.5f)
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A count of zero or less draws nothing. A selectedIndex outside 0 until count leaves
        // every dot 8 dp wide and inactive.
        repeat(count) { index ->
            val isSelected = selectedIndex == index

            val color by animateColorAsState(
                targetValue = if (isSelected) activeColor else inactiveColor,
                animationSpec = tween(300),
                label = "Pager Indicator Color Animation"
            )

            // For count 3 and selectedIndex 1, widths are 8, 34 and 8 dp; with two 8 dp gaps the
            // row is 66 dp wide.
            val width by animateDpAsState(
                targetValue = if (isSelected) 34.dp else 8.dp,
                animationSpec = tween(300),
                label = "Pager Indicator Width Animation"
            )

            // CircleShape fully rounds the ends of the 8 dp high box, so an 8 dp dot is a circle
            // and a 34 dp dot is a pill.
            Box(
                modifier = Modifier
                    .height(8.dp)
                    .width(width)
                    .clip(CircleShape)
                    .background(color)
            )
        }
    }
}
