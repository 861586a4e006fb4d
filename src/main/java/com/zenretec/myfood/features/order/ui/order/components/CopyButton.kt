/*
 * Renders a 20 dp tinted copy icon button that, when tapped, hands the given text to the copy
 * extension on the current Compose clipboard. The click starts a coroutine in a scope tied to the
 * composition, so the clipboard call can suspend without blocking the click handler.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.copy
import com.zenretec.myfood.resources.themes.MFoodTheme

import kotlinx.coroutines.launch

@Composable
internal fun CopyButton(
    copyText: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and cancelled when the button leaves composition, so a
    // pending copy stops with it.
    val coroutineScope = rememberCoroutineScope()
    val clipboard = LocalClipboard.current

    IconButton(
        onClick = {
            coroutineScope.launch {
                clipboard.copy(copyText)
            }
        },
        modifier = modifier.size(20.dp)
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_copy),
            contentDescription = null,
            tint = color,
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        CopyButton("123457", color = MFoodTheme.colors.contentTertiary)
    }
}
