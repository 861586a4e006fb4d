/*
 * Renders a compact, center-aligned top bar for profile subscreens, with a transparent background,
 * a themed title, an optional back arrow and an optional trailing drawable icon. The back arrow
 * shows unless hideBackButton is true, and the trailing icon appears only when a drawable id is
 * passed. A private preview renders the bar inside the app theme.
 */
package com.zenretec.myfood.features.profile.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The modifier styles only the app bar; the title gets its own 32 dp horizontal padding on each
 * side.
 */
@Composable
fun SubscreenToolbar(
    title: String,
    onNavigateToBack: () -> Unit,
    hideBackButton: Boolean = false,
    @DrawableRes rightIcon: Int? = null,
    modifier: Modifier = Modifier,
) {
    // The height is fixed at 52 dp, and the transparent container lets the parent screen's
    // background show through.
    CenterAlignedTopAppBar(
        modifier = modifier,
        expandedHeight = 52.dp,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent
        ),
        title = {
            Text(
                text = title,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.titleSm,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 32.dp)
            )
        },
        navigationIcon = {
            if (!hideBackButton) {
                IconButton(
                    onClick = onNavigateToBack
                ) {
                    // A null contentDescription gives screen readers no label for this icon.
                    Icon(
                        imageVector = Icons.Default.ArrowBackIos,
                        contentDescription = null
                    )
                }
            }
        },
        actions = {
            rightIcon?.let {
                // Composed only when rightIcon is non-null; a null id leaves the actions slot
                // empty.
                IconButton(onClick = onNavigateToBack) {
                    Icon(
                        painter = painterResource(rightIcon),
                        contentDescription = null
                    )
                }
            }
        }
    )
}

@Preview
@Composable
private fun Preview() {
    // The theme wrapper lets MFoodTheme colors and typography resolve in the preview.
    MFoodTheme {
        // With rightIcon left out, the preview shows only the back arrow and the title.
        SubscreenToolbar(
            hideBackButton = false,
            title = "Personal Information",
            onNavigateToBack = {}
        )
    }
}
