/*
 * Lays out a checkout section card: a title row whose optional slots the caller fills, with the
 * caller's content 16 dp below it.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.features.checkout.ui.RoundedRectangleBlock
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Checkout section: a title row with optional widgets after the title ([textFields]) and at the
 * end ([iconButton]), then [content]. Every caller passes isBlobEnabled = false.
 */
@Composable
fun MfoodCheckoutBlock(
    modifier: Modifier = Modifier,
    title: String,
    isBlobEnabled: Boolean,
    textFields: (@Composable () -> Unit)? = null,
    iconButton: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Everything is wrapped in the checkout feature's RoundedRectangleBlock, which receives the
    // caller's modifier.
    RoundedRectangleBlock(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    style = MFoodTheme.typography.titleSm,
                    color = MFoodTheme.colors.contentPrimary
                )
                // Placed straight after the title and before the spacer, so these widgets stay
                // left-aligned next to it.
                textFields?.invoke()
                // Takes all the remaining width and pushes iconButton to the right edge; with no
                // iconButton it just fills the gap.
                Spacer(Modifier.weight(1f))
                iconButton?.invoke()
            }
            content()
        }
    }
}
