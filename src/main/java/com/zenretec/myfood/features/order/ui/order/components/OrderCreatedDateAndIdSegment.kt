/*
 * Shows an order's creation date and numeric id side by side on one vertically centred row, in the
 * tertiary content colour and labelMd style, followed by a CopyButton for the id. The id is
 * converted with toString both for display and for copying, so the copied text matches what is
 * shown; for 123456 both are "123456".
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

import androidx.compose.material3.Text

@Composable
fun OrderCreatedDateAndIdSegment(
    createDate: String,
    orderId: Int,
    modifier: Modifier = Modifier
) {
    val clipboard = LocalClipboard.current
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = createDate,
            color = MFoodTheme.colors.contentTertiary,
            style = MFoodTheme.typography.labelMd
        )
        // A 6 dp gap separates the date from the id.
        HorizontalSpacer(6.dp)
        Text(
            text = orderId.toString(),
            color = MFoodTheme.colors.contentTertiary,
            style = MFoodTheme.typography.labelMd
        )
        // The narrower 4 dp gap keeps the copy icon visually tied to the id it copies.
        HorizontalSpacer(4.dp)
        CopyButton(
            copyText = orderId.toString(),
            color = MFoodTheme.colors.contentTertiary
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        OrderCreatedDateAndIdSegment(
            createDate = "2025-11-22 00:00:00",
            orderId = 123456,
        )
    }
}
