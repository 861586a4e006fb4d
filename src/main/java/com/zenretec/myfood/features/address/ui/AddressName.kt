/*
 * Draws an address label as a rounded chip that a user can tap. Its background and text colours
 * both switch on isSelected, and a tap is passed straight to onClick.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The caller keeps the selection state and passes it in as isSelected; the chip stores none
 * itself, so it only changes look when the caller recomposes it with a new value.
 */
@Composable
fun AddressName(
    name: String,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The background comes before clickable in the modifier chain, so the tap area covers the
    // whole rounded chip, padding included.
    Box(
        modifier = modifier
            .background(
                color = if (isSelected) MFoodTheme.colors.bgBrand
                else MFoodTheme.colors.bgSecondary,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // The text colour changes together with the background so that it stays readable when the
        // brand background is shown for the selected state.
        Text(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            color = if (isSelected) MFoodTheme.colors.lineWhite
            else MFoodTheme.colors.contentPrimary,
            text = name,
            style = MFoodTheme.typography.labelLg
        )
    }
}
