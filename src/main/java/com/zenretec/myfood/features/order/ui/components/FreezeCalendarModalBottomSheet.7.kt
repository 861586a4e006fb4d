package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
private fun PauseIcon(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val path = Path().apply {
            // EvenOdd makes the two bar rects, which lie inside the outer rect, into holes. Under
            // NonZero with the same winding they would fill solid.
            fillType = PathFillType.EvenOdd
        }
        val w = size.width
        val h = size.height
        val r = 8.dp.toPx()

        // Bars sit at 0.292w and 0.542w, each 0.125w wide, so the gap between them equals one bar
        // width. With w = 24 px, the bars span 7.0–10.0 px and 13.0–16.0 px.
        val barWidth = w * 0.125f
        val barHeight = h * 0.333f
        val topY = (h - barHeight) / 2f
        val leftBarX = w * 0.292f
        val rightBarX = w * 0.542f
        val barR = barWidth / 2f

        // Outer rounded rect of the icon
        path.addRoundRect(RoundRect(0f, 0f, w, h, r, r))
        // Left pause bar hole
        path.addRoundRect(
            RoundRect(leftBarX, topY, leftBarX + barWidth, topY + barHeight, barR, barR)
        )
        // Right pause bar hole
        path.addRoundRect(
            RoundRect(rightBarX, topY, rightBarX + barWidth, topY + barHeight, barR, barR)
        )
        drawPath(path, color)
    }
}

// Only the first day of a delivery range (or a single day) shows a badge.
@Composable
private fun BoxScope.FreezeDayBadge(
    position: DeliveryPosition,
    data: DeliveryData,
) {
    if (position != DeliveryPosition.START && position != DeliveryPosition.SINGLE) return

    // Frozen wins over isNew: a frozen or selected day gets the pause icon, and only other days
    // get the number.
    if (data.isSelected || data.isFrozen) {
        val iconColor =
            when {
                // Unfreezable frozen days get the primary colour, other frozen days the hint
                // colour, and selected-only days the inverse colour.
                data.isFrozen && data.canUnfreeze -> MFoodTheme.colors.contentPrimary
                data.isFrozen -> MFoodTheme.colors.contentHint
                else -> MFoodTheme.colors.contentPrimaryInv
            }

        // zIndex 1 keeps the badge drawn above its sibling content in the same Box.
        Box(
            modifier =
                Modifier
                    .zIndex(1f)
                    .align(Alignment.TopEnd)
                    .size(FreezeDayDimens.badgeSize)
                    .then(
                        if (data.isSelected && !data.isFrozen) {
                            Modifier.border(
                                width = 1.dp,
                                color = MFoodTheme.colors.linePrimary,
                                shape = RoundedCornerShape(8.dp),
                            )
                        } else {
                            Modifier
                        }
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // Box stacks its children in order, so this square is drawn first and shows through
            // the icon's bar holes.
            Box(
                modifier =
                    Modifier
                        .size(14.dp)
                        .background(MFoodTheme.colors.bgSystemInfo),
            )
            PauseIcon(
                color = iconColor,
                modifier = Modifier.size(18.dp),
            )
        }
    } else {
        Box(
            modifier =
                Modifier
                    .zIndex(1f)
                    .align(Alignment.TopEnd)
                    .size(FreezeDayDimens.badgeSize)
                    .background(
                        color = MFoodTheme.colors.bgBase,
                        shape = CircleShape,
                    )
                    .border(
                        width = 1.dp,
                        color =
                            if (data.isNew) {
                                MFoodTheme.colors.lineSystemWarning
                            } else {
                                MFoodTheme.colors.linePrimary
                            },
                        shape = CircleShape,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = data.number.toString(),
                style = MFoodTheme.typography.labelSm.copy(fontSize = 10.sp),
                color = MFoodTheme.colors.contentPrimary,
            )
        }
    }
}
