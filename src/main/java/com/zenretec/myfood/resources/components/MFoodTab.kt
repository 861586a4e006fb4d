/*
 * Draws a segmented row of tab buttons in a rounded container, with each tab given an equal share
 * of the width. MFoodTab reads each tab's label, selected flag, badge and click handler and hands
 * them to TabButton, which draws one button and, if it has text, a badge bubble over its corner.
 * Selection is not tracked here: the caller decides which tab is selected and reacts to clicks.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodTab(
    tabs: List<MFoodTabButton>,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    // Top padding is added only when at least one tab has a non-empty badge. Its 6.dp equals the
    // badge's upward offset in TabButton, so the bubble gets room above the container.
    val isBadge = tabs.any { !it.badge.isNullOrEmpty() }
    val topSpace = if (isBadge) Modifier.padding(top = 6.dp) else Modifier

    // A null color falls back to the theme's bgBase for the container. The raw color still goes to
    // each TabButton, where null makes inactive buttons transparent so this container color shows
    // through.
    val backgroundColor = color ?: MFoodTheme.colors.bgBase

    Row(
        modifier = modifier
            .then(topSpace)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(14.dp)
            )
            .padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) splits the width evenly after the row's 2.dp inner padding: with two tabs,
        // each gets half. An empty list draws only the empty rounded container.
        tabs.forEach { tab ->
            TabButton(
                text = tab.label,
                onClick = tab.onClick,
                isActive = tab.selected,
                modifier = Modifier
                    .height(44.dp)
                    .weight(1f),
                badgeText = tab.badge,
                color = color
            )
        }
    }
}

@Composable
private fun TabButton(
    text: String,
    onClick: () -> Unit,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    badgeText: String? = null,
    color: Color? = null
) {
    Box(modifier = modifier) {
        val backgroundColor = when (isActive) {
            true -> MFoodTheme.colors.bgBrand
            false -> color ?: Color.Transparent
        }
        val contentColor = when (isActive) {
            true -> MFoodTheme.colors.contentPrimaryInv
            false -> MFoodTheme.colors.contentPrimary
        }

        // matchParentSize makes the button take the size the caller gave the Box, 44.dp high and a
        // weighted width, so the badge can align to that same box's corner.
        Button(
            onClick = onClick,
            modifier = Modifier
                .matchParentSize(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = backgroundColor,
                contentColor = contentColor
            )
        ) {
            Text(
                text = text,
                style = MFoodTheme.typography.labelLg
            )
        }

        // Burbuja del aviso, colocada sobre la esquina superior derecha del botón
        if (!badgeText.isNullOrEmpty()) {
            // The badge is placed after the Button, so it is drawn on top of it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-4).dp, y = (-6).dp)
                    .background(
                        color = MFoodTheme.colors.bgYellowBrand,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = badgeText,
                    style = MFoodTheme.typography.labelSm,
                    color = MFoodTheme.colors.contentPrimary
                )
            }
        }
    }
}

/**
 * Shows one selected tab and one badged tab, so both the active colors and the extra top spacing
 * appear.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        MFoodTab(
            tabs = listOf(
                MFoodTabButton(
                    label = "Mis comercios",
                    selected = true,
                    onClick = {}
                ),
                MFoodTabButton(
                    label = "Clientes",
                    badge = "y+",
                    selected = false,
                    onClick = {}
                )
            ),
            modifier = Modifier.padding(16.dp),
            color = MFoodTheme.colors.bgBase
        )
    }
}
