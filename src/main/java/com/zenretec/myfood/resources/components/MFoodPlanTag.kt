/*
 * Renders short text labels as outlined, rounded tags in the app theme, and stacks lists of them
 * into a right-aligned column of rows. The block hands each entry to the single-tag composable
 * with one shared color, and the preview wraps a tag in the theme so its colors and typography
 * resolve.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodPlanTag(
    text: String?,
    color: Color? = null,
    modifier: Modifier = Modifier,
) {
    // Null or empty text emits nothing, so a row in the block can show fewer tags than it was
    // given.
    if (text.isNullOrEmpty()) return

    // The caller's modifier is chained after border and padding, so it applies outside the
    // outlined box; a null color falls back to contentPrimary for both border and text.
    Text(
        text = text,
        modifier = Modifier
            .border(1.dp, color ?: MFoodTheme.colors.contentPrimary, RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .then(modifier),
        color = color ?: MFoodTheme.colors.contentPrimary,
        style = MFoodTheme.typography.labelSm
    )
}

@Composable
private fun Preview() {
    MFoodTheme {
        MFoodPlanTag(text = "ch12g26")
    }
}

@Composable
fun MfoodPlanTagsBlock(
    tags: List<String>,
    color: Color? = null,
){
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.End
    ){
        // Tags are laid out two per row
        tags.chunked(2).forEach { pair ->
            Row (horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                // With an odd count the last chunk holds one tag, e.g. five tags give rows of 2, 2
                // and 1, right-aligned by the column.
                pair.forEach { tag ->
                    MFoodPlanTag(tag, color)
                }
            }
        }
    }
}
