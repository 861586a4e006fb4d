/*
 * Draws the ration screen's top app bar from theme colors, typography, sizes and radii. The title
 * shows a region caption that calls onRegionClick when tapped, and the trailing button calls
 * onBonusesClick. The button's label depends on whether a bonus count is known. The two previews
 * render both label states inside MFoodTheme.
 */
package com.zenretec.myfood.features.main.ui.ration

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * When behavior is null the bar gets no scroll behavior, so it does not collapse or change with
 * content scrolling.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RationTopBar(
    titleText: String,
    buttonText: String,
    bonusCount: Int?,
    onRegionClick: () -> Unit,
    onBonusesClick: () -> Unit,
    behavior: TopAppBarScrollBehavior? = null,
) {
    // Only the title Text carries the clickable modifier, so the region tap area is the caption
    // itself and not the whole bar.
    TopAppBar(
        title = {
            Text(
                text = titleText,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd,
                modifier = Modifier
                    .clickable(onClick = onRegionClick),
            )
        },
        actions = {

            Button(
                modifier = Modifier.padding(end = MFoodTheme.size.size12),
                onClick = onBonusesClick,
                shape = RoundedCornerShape(MFoodTheme.radius.radius8),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = MFoodTheme.colors.bgBase,
                    contentColor = MFoodTheme.colors.contentBrand
                ),
                contentPadding = PaddingValues(
                    horizontal = MFoodTheme.size.size16,
                    vertical = MFoodTheme.size.size10
                )
            ) {
                // A null bonusCount shows buttonText; any other value replaces it, e.g. 500 gives
                // "500 бонусов", and 0 still gives "0 бонусов" rather than the fallback.
                Text(
                    text = if (bonusCount == null) buttonText else "$bonusCount бонусов",
                    style = MFoodTheme.typography.labelMd
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MFoodTheme.colors.bgTertiary
        ),
        scrollBehavior = behavior
    )
}

@Preview(showBackground = true)
@Composable
fun RationTopBarPreviewUnauthorized() {
    // The theme wrapper supplies the MFoodTheme values that RationTopBar reads for its colors,
    // typography and sizes.
    MFoodTheme {
        // With bonusCount null the button shows "Стать участником".
        RationTopBar(
            titleText = "г.Петропавловск",
            buttonText = "Стать участником",
            onRegionClick = {},
            onBonusesClick = {},
            bonusCount = null,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun RationTopBarPreviewAuthorized() {
    MFoodTheme {
        // With bonusCount 500 the passed buttonText is ignored and the button reads "500 бонусов".
        RationTopBar(
            titleText = "г.Петропавловск",
            buttonText = "Стать участником",
            onRegionClick = {},
            onBonusesClick = {},
            bonusCount = 500,
        )
    }
}
