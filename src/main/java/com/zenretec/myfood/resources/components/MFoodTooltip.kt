/*
 * Draws a small speech-bubble tooltip: a rounded box holding one line of text, with a downward
 * triangle under it. The triangle is filled in the same colour, so the two read as one shape. The
 * column stacks them and centres the arrow under the bubble.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodTooltip(
    text: String,
    backgroundColor: Color,
    modifier: Modifier?
) {
    // The modifier parameter has no default, so a caller passes null to ask for none, and null
    // maps to the empty Modifier.
    Column(
        modifier = modifier ?: Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .background(backgroundColor, RoundedCornerShape(16.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            // The text colour is always the theme's contentPrimaryInv, whatever backgroundColor
            // the caller chooses.
            Text(
                text = text,
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Downward-pointing arrow below the bubble
        Canvas(
            modifier = Modifier
                .padding(top = 0.dp)
                .size(width = 9.dp, height = 4.dp),
            onDraw = {
                val path = Path().apply {
                    // On the 9dp by 4dp canvas the tip sits at x = 4.5dp, y = 4dp. The next two
                    // points span the whole top edge, so the wide base meets the bubble above and
                    // the point faces down.
                    moveTo(size.width / 2, size.height)
                    lineTo(size.width, 0f)
                    lineTo(0f, 0f)
                    close()
                }
                drawPath(path, backgroundColor, style = Fill)
            }
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
