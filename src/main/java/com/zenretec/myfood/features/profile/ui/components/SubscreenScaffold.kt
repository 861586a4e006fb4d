/*
 * Lays out a profile subscreen: a full-size column on the theme's tertiary background stacks a
 * toolbar, a 16 dp gap, and a card that fills the remaining space. The card's rounded top corners
 * and base color frame the caller's content as a sheet below the toolbar.
 */
package com.zenretec.myfood.features.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun SubscreenScaffold(
    title: String,
    onNavigateToBack: () -> Unit,
    modifier: Modifier = Modifier,
    showBack: Boolean = false,
    iconRes: Int? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MFoodTheme.colors.bgTertiary)
    ) {
        // showBack is negated because the toolbar takes a hide flag, so with the default false the
        // back button is hidden.
        SubscreenToolbar(
            title = title,
            onNavigateToBack = onNavigateToBack,
            hideBackButton = !showBack,
            rightIcon = iconRes
        )
        Spacer(Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            colors = CardDefaults.cardColors(containerColor = MFoodTheme.colors.bgBase)
        ) {
            // The Material3 Card passes a ColumnScope receiver, so the caller's content is laid
            // out in the card's column.
            content()
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme() {
        // The scaffold reads MFoodTheme.colors, so it is wrapped in MFoodTheme; the empty content
        // shows only the toolbar and a bare card.
        SubscreenScaffold(
            title = "Subscreen",
            onNavigateToBack = {},
            showBack = true
        ) {

        }
    }
}
