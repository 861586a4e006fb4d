/*
 * Draws an order status as a small rounded label, with the text, background color and text color
 * all taken from the given OrderStatusState. The typography comes from MFoodTheme, so the chip
 * must be composed inside that theme, as the preview does.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.features.order.ui.order.OrderStatusState
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
internal fun OrderStatusChip(status: OrderStatusState) {
    // Modifier order matters: clip comes before background so the fill takes the 4dp rounded
    // shape, and padding comes after background so the spacing sits inside the colored area.
    Text(
        text = status.label,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(status.statusColor)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        color = status.textColor,
        style = MFoodTheme.typography.labelSm
    )
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        OrderStatusChip(OrderStatusState.Active)
    }
}
