/*
 * Draws a rounded, padded column with a title and one clickable image row per banner model.
 * RationList turns each model's image string into an ImageUrl and hands it to RationItem, which
 * loads it asynchronously through Coil's AsyncImage. Clicks go back out through onItemClick with
 * the model's ration id and its background colour, which may be null, so what a click does is left
 * to the caller. A preview shows the list with four identical mock models inside the theme.
 */
package com.zenretec.myfood.features.main.ui.ration.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import coil3.compose.AsyncImage
import com.zenretec.myfood.features.main.ui.ration.model.RationBannerUiModel
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Tag shared by the list-level log calls; RationItem logs under its own literal tag instead.
 */
private const val LOG_TAG = "RationList"

@Composable
internal fun RationList(
    modifier: Modifier = Modifier,
    rationItemsList: List<RationBannerUiModel>,
    onItemClick: (id: Int, backgroundColor: Long?) -> Unit
) {
    // Runs on every composition of the list, not only when the data changes.
    android.util.Log.d(LOG_TAG, "RationList: rendering ${rationItemsList.size} items")

    Column(
        modifier = modifier
            .background(
                color = MFoodTheme.colors.bgBase,
                shape = RoundedCornerShape(MFoodTheme.radius.radius24)
            )
            .padding(MFoodTheme.size.size16),
        verticalArrangement = Arrangement.spacedBy(MFoodTheme.size.size16)
    ) {
        // Fixed title above the rows, spaced from them by the same spacedBy gap as the rows use.
        Text(
            text = "Выберите рацион",
            style = MFoodTheme.typography.titleSm
        )

        rationItemsList.forEach {
            android.util.Log.d(LOG_TAG, "RationList: rendering item with imageUrl: ${it.imageUrl}")
            // Each row is full width and fixed height, and it is clipped before clickable, so the
            // click ripple keeps the rounded corners; the click lambda passes that item's rationId
            // and backgroundColor.
            RationItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(MFoodTheme.size.size120)
                    .clip(shape = RoundedCornerShape(MFoodTheme.size.size16))
                    .clickable { onItemClick.invoke(it.rationId, it.backgroundColor) },
                imageUrl = ImageUrl(it.imageUrl),
            )
        }
    }
}

@Composable
private fun RationItem(
    modifier: Modifier = Modifier,
    imageUrl: ImageUrl,
) {
    android.util.Log.d("RationItem", "ration item imageUrl: $imageUrl")
    // FillHeight scales the image to the row height while keeping its aspect ratio, and
    // CenterStart anchors it at the start edge, so any width beyond the row is cut at the end
    // side.
    AsyncImage(
        model = imageUrl.url,
        contentDescription = "",
        modifier = modifier,
        alignment = Alignment.CenterStart,
        contentScale = ContentScale.FillHeight
    )
}

/**
 * Preview only, shown with full system UI and a background.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun RationListPreview() {
    // Four identical mock entries; the preview's click handler ignores both arguments.
    val mockItemsList = listOf(
        RationBannerUiModel("", 0, 0xFF112233),
        RationBannerUiModel("", 0, 0xFF112233),
        RationBannerUiModel("", 0, 0xFF112233),
        RationBannerUiModel("", 0, 0xFF112233),
    )
    MFoodTheme {
        RationList(
            rationItemsList = mockItemsList,
            onItemClick = { _, _ -> }
        )
    }
}
