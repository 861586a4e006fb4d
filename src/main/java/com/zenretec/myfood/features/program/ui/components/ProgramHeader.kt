/*
 * Builds the top section of a program screen as a full-width column in the caller's colour, with a
 * title of at most two lines above an image carousel. The header keeps no state and makes no
 * choices: it lays out the given title and colour and passes the image list unchanged to
 * ProgramCarousel. A preview renders it in light and dark modes with the brand background and
 * three image entries.
 */
package com.zenretec.myfood.features.program.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun ProgramHeader(
    modifier: Modifier = Modifier,
    titleText: String,
    carouselImageList: ImmutableList<String>,
    backgroundColor: Color,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding is set only at start, top and bottom, so wrapped text can run to the right edge
        // before the ellipsis applies after the second line.
        Text(
            text = titleText,
            style = MFoodTheme.typography.titleLg,
            color = MFoodTheme.colors.contentPrimaryInv,
            modifier = Modifier.padding(
                start = MFoodTheme.size.size16,
                top = MFoodTheme.size.size4,
                bottom = MFoodTheme.size.size4,
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // This 20 dp gap is fixed rather than taken from the theme's size tokens.
        VerticalSpacer(20.dp)
        // The Compose compiler treats ImmutableList as stable, which lets it skip recomposing this
        // call when the list is unchanged.
        ProgramCarousel(imageList = carouselImageList)
    }
}

@PreviewLightDark
@Composable
private fun ProgramHeaderPreview() {
    // Three entries give the carousel three pages to lay out in the preview.
    val carouselImageList = persistentListOf("", "", "")
    MFoodTheme {
        // The title includes an explicit newline, so the preview shows the two-line case that
        // maxLines allows.
        ProgramHeader(
            titleText = "Просто — \nсытная еда",
            carouselImageList = carouselImageList,
            backgroundColor = MFoodTheme.colors.bgBrand,
        )
    }
}
