/*
 * Draws a centered top app bar for order screens, with a title, an optional subtitle under it, an
 * optional back button and an optional chat action. Each optional piece appears only when its text
 * or callback is passed, so callers shape the bar by leaving those parameters null. The container
 * is transparent both at rest and when scrolled, so whatever lies behind the bar shows through.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.components.MFoodChatIcon
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onNavigateToBack: (() -> Unit)? = null,
    onNavigateToChat: (() -> Unit)? = null,
    showChatIcon: Boolean = true,
    scrollBehavior: TopAppBarScrollBehavior? = null
) {
    // With a null scrollBehavior the bar does not react to scrolling; with one, the colors stay
    // transparent either way because both container colors are the same.
    CenterAlignedTopAppBar(
        title = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The color is set directly on each Text, so the title does not take the bar's
                // transparent titleContentColor.
                Text(
                    text = title,
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.titleSm
                )
                // A null subtitle drops both the spacer and the second line, leaving the title
                // alone in the column.
                if (subtitle != null) {
                    VerticalSpacer(4.dp)
                    Text(
                        text = subtitle,
                        color = MFoodTheme.colors.contentPrimary,
                        style = MFoodTheme.typography.bodyMd
                    )
                }
            }
        },
        modifier = modifier,
        navigationIcon = {
            if (onNavigateToBack != null) {
                // Padding after size keeps the button at 40 dp wide, with 12 dp of that as start
                // inset, leaving 28 dp for content.
                IconButton(
                    onClick = onNavigateToBack,
                    modifier = Modifier
                        .size(40.dp)
                        .padding(start = 12.dp)
                ) {
                }
            }
        },
        actions = {
            if (showChatIcon && onNavigateToChat != null) {
                // Both conditions must hold: showChatIcon left true with a null callback still
                // shows no icon.
                MFoodChatIcon(
                    onClick = onNavigateToChat,
                    modifier = Modifier.padding(end = 12.dp)
                )
            }
        },
        expandedHeight = 56.dp,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent,
            navigationIconContentColor = Color.Transparent,
            titleContentColor = Color.Transparent,
            actionIconContentColor = Color.Transparent,
        ),
        scrollBehavior = scrollBehavior
    )
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    MFoodTheme {}
}
