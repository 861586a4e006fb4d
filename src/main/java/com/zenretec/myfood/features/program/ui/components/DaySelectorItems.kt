/*
 * Draws a row of day buttons inside a lazy list: the extension adds one item per model to the
 * caller's LazyListScope, and each item renders a themed button whose colours follow the model's
 * selection flag. A click reports the model's raw value upward and changes nothing locally, so the
 * highlight moves only when the caller supplies models with a different flag.
 */
package com.zenretec.myfood.features.program.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.zenretec.myfood.features.program.model.DaySelectorUiModel
import com.zenretec.myfood.resources.themes.MFoodTheme

// One button per day; the selected day is highlighted with the brand colour.
internal fun LazyListScope.daySelectorItems(
    days: List<DaySelectorUiModel>,
    onDaySelected: (String) -> Unit,
) {
    // No key is passed, so Compose tracks these items by position rather than by day identity.
    items(days) { item -> DaySelectorItem(item, onDaySelected) }
}

// A single day button, as RationCard's keyed row draws it.
@Composable
internal fun DaySelectorItem(model: DaySelectorUiModel, onItemClick: (String) -> Unit) {
        // Both colour choices switch on the same flag, so a selected button always pairs the brand
        // fill with inverted primary text, and an unselected one pairs the alpha fill with
        // tertiary text.
        val containerColor = if (model.isSelected) {
            MFoodTheme.colors.bgBrand
        } else {
            MFoodTheme.colors.contentAlphaPrimaryInv
        }
        val contentColor = if (model.isSelected) {
            MFoodTheme.colors.contentPrimaryInv
        } else {
            MFoodTheme.colors.contentTertiary
        }

        // The click sends rawValue, not the displayed title, so the visible label can change
        // without altering what the caller receives.
        Button(
            onClick = { onItemClick(model.rawValue) },
            shape = RoundedCornerShape(MFoodTheme.radius.radius12),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = contentColor
            ),
            contentPadding = PaddingValues(
                horizontal = MFoodTheme.size.size16,
                vertical = MFoodTheme.size.size8
            )
        ) {
            Text(
                text = model.title,
                style = MFoodTheme.typography.labelLg
            )
        }
}
