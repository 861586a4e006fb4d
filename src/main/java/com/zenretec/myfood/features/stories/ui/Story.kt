package com.zenretec.myfood.features.stories.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Una tarjeta de historia (carrusel Stories). Fondo bgBrand del tema,
 * bordes redondeados (16dp) y el título (máximo dos líneas) en la parte inferior.
 * Al pulsar, emite [onPress] con [id].
 *
 * [imageUrl] es opcional: si está vacía se muestra solo el fondo de la tarjeta;
 * si tiene una URL la pinta encima del fondo, recortada con la misma forma.
 */
@Composable
fun Story(
    imageUrl: String,
    title: String,
    id:Int,
    onPress: (Int) -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // Clipping comes before background so the brand colour fills only the rounded shape;
    // indication is null, so presses show no ripple.
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(140.dp)
            .clip(shape)
            .background(MFoodTheme.colors.bgBrand)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ){onPress(id)},
    ) {
        // An empty URL skips the image load entirely; the brand background alone fills the card.
        if (imageUrl.isNotEmpty()) {
            // Crop fills the whole 140x100dp card, trimming whatever overflows.
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape),
                contentScale = ContentScale.Crop,
            )
        }
        // Declared after the image so the Box draws the title on top of it.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            color = MFoodTheme.colors.contentPrimaryInv,
            style = MFoodTheme.typography.labelSm,
            textAlign = TextAlign.Start,
            maxLines = 2,
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // An empty URL keeps the preview to background and title, with no network load.
        Story(imageUrl = "", title = "2x1", 1, {})
    }
}
