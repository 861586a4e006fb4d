/*
 * Shows one address as two stacked lines: the address text in the primary label style, then the
 * city in a smaller tertiary-colored body style. The item holds no state and takes no clicks, so
 * callers add any interaction around it.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun AddressListItem(address: String, city: String) {
    Column(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = address,
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelLg,
        )
        // The 4 dp top padding is the only gap between the lines, because the Column uses
        // Arrangement.Top with no spacing.
        Text(
            text = city,
            modifier = Modifier.padding(top = 4.dp),
            color = MFoodTheme.colors.contentTertiary,
            style = MFoodTheme.typography.bodySm,
        )
    }
}
