/*
 * Shows one interval string as a radio option, passing the selection state and the click handler
 * straight to the shared radio button.
 */
package com.zenretec.myfood.features.intervals.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.components.MFoodRadioButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun IntervalRadioItem(
    selected: Boolean,
    interval: String,
    onClick: () -> Unit,
) {
    // The 14 dp vertical padding is the only spacing this item adds around the button.
    MFoodRadioButton(
        selected = selected,
        onClick = onClick,
        text = interval,
        modifier = Modifier.padding(vertical = 14.dp)
    )
}

/**
 * Preview shows a selected item inside the app theme.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        IntervalRadioItem(
            selected = true,
            interval = "6:00-8:00",
            onClick = {},
        )
    }
}
