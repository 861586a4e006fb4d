/*
 * Shows a rounded bar with a strip of dish thumbnails in its left half and a text action button in
 * its right half. DishesRow reads its available width through BoxWithConstraints and computes one
 * horizontal offset per image so the strip spans that width. It draws each image with Coil at a
 * fixed size, with later images stacked above earlier ones.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * dishesImages are strings passed unchanged to AsyncImage as image models, and onActionClick runs
 * when the button is tapped.
 */
@Composable
fun DishPreviewBar(
    dishesImages: List<String>,
    actionText: String,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MFoodTheme.colors.bgSecondary,
                shape = RoundedCornerShape(
                    size = 16.dp,
                ),
            )
            .padding(
                all = 4.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both children take weight 1f, so the thumbnails and the button split the row's width
        // equally after the 4dp padding.
        DishesRow(
            images = dishesImages,
            modifier = Modifier.weight(
                weight = 1f,
            ),
        )
        // An empty contentPadding drops the button's default inner padding, so the label can use
        // the whole half width.
        TextButton(
            modifier = Modifier
                .height(
                    height = 40.dp,
                ).weight(
                    weight = 1f,
                ),
            onClick = onActionClick,
            contentPadding = PaddingValues(),
        ) {
            Text(
                text = actionText,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd,
            )
        }
    }
}

@Composable
private fun DishesRow(
    images: List<String>,
    modifier: Modifier = Modifier,
) {
    val imageWidth: Dp = 52.dp
    val imageHeight: Dp = 40.dp
    val borderWidth: Dp = 1.2.dp
    BoxWithConstraints(modifier) {
        val count: Int = images.size
        // Divides the span between the first and last image positions. It is clamped to 1 so that
        // one image, or none, never divides by zero.
        val divisor: Int = (count - 1).coerceAtLeast(1)
        // Images overlap when they don't fit side by side, otherwise they are spread evenly
        val listOfOffsets: List<Dp> = if (maxWidth < imageWidth * count) {
            // In the overlap case the last image ends at the right edge. Example: maxWidth 100dp
            // with 3 images gives step (100-52)/2 = 24dp and offsets 0, 24, 48, so the last image
            // ends at 100dp.
            val step: Dp = (maxWidth - imageWidth) / divisor
            List(count) { i ->
                i * step
            }
        } else {
            // In the spread case the leftover width is shared among the gaps. Example: maxWidth
            // 200dp with 3 images gives a (200-156)/2 = 22dp gap and a 74dp step, so the offsets
            // are 0, 74, 148 and the strip ends at 200dp.
            val freeSpace: Dp = (maxWidth - imageWidth * count) / divisor
            val step: Dp = imageWidth + freeSpace
            List(count) { i ->
                step * i
            }
        }
        // Each image uses its index as zIndex, so later images draw on top where they overlap.
        // Padding by the border width after drawing the border keeps the clipped picture inside
        // the border line.
        images.forEachIndexed { i, image ->
            AsyncImage(
                modifier = Modifier
                    .offset(
                        x = listOfOffsets[i],
                    ).size(
                        width = imageWidth,
                        height = imageHeight,
                    ).border(
                        width = borderWidth,
                        color = MFoodTheme.colors.contentPrimaryInv,
                        shape = RoundedCornerShape(
                            size = 12.dp,
                        ),
                    ).padding(
                        all = borderWidth,
                    ).clip(
                        shape = RoundedCornerShape(
                            size = 12.dp,
                        ),
                    ).zIndex(
                        zIndex = i.toFloat(),
                    ),
                model = image,
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The preview has no images, so DishesRow draws nothing and only the button shows.
    MFoodTheme {
        DishPreviewBar(
            dishesImages = emptyList(),
            actionText = "",
            onActionClick = {},
        )
    }
}
