/*
 * Draws one tappable icon-and-label column per TopDestination inside a rounded, shadowed row, and
 * reports taps through onSelectDestination without changing any state itself. The highlight is
 * worked out again on each composition, from currentDestination first and selectedDestination
 * second, so the caller owns both the navigation state and the fallback choice.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import com.zenretec.myfood.core.extensions.matches
import com.zenretec.myfood.core.navigation.TopDestination
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Floating tab bar. The tab whose graph holds currentDestination is highlighted; selectedDestination
 * is highlighted while no tab matches.
 */
@Composable
fun MFoodBottomNavigationBar(
    modifier: Modifier = Modifier,
    selectedDestination: TopDestination,
    currentDestination: NavDestination?,
    onSelectDestination: (TopDestination) -> Unit,
) {
    // Entries are tried in declaration order and the first match wins. With a null or unmatched
    // currentDestination, the fallback is used: a destination outside every tab graph keeps
    // selectedDestination lit.
    val selected = TopDestination.entries.firstOrNull { it.matches(currentDestination) } ?: selectedDestination
    // The same shape serves both the shadow and the background, so the shadow follows the 24 dp
    // corners.
    val shape = RoundedCornerShape(24.dp)
    Row(
        modifier = modifier
            .shadow(8.dp, shape)
            .background(MFoodTheme.colors.bgBase, shape)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TopDestination.entries.forEach { destination ->
            val color = if (destination == selected) MFoodTheme.colors.contentBrand else MFoodTheme.colors.contentTertiary
            // clickable comes before padding, so the padded area is part of the touch target.
            Column(
                modifier = Modifier
                    .clickable { onSelectDestination(destination) }
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // No content description, because the label below names the tab; tests find tabs
                // by that text plus the click action.
                Icon(
                    painter = painterResource(destination.icon),
                    contentDescription = null,
                    tint = color,
                    modifier = Modifier.size(24.dp)
                )
                Text(
                    text = stringResource(destination.label),
                    color = color,
                    style = MFoodTheme.typography.labelXs
                )
            }
        }
    }
}
