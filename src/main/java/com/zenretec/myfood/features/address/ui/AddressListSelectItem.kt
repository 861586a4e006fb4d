/*
 * Draws one selectable address row: a radio button labeled with the address name, with the address
 * as secondary text, then a pen icon for editing. The caller owns the selection flag and both
 * actions. A tap on the radio part calls onClick, and a tap on the icon calls onEditClick. The
 * preview renders a selected sample.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodRadioButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun AddressListSelectItem(
    selected: Boolean,
    addressName: String,
    address: String,
    onClick: () -> Unit,
    onEditClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the radio button all width left after the icon and its 12 dp start
        // padding, so the icon stays at the row's end.
        MFoodRadioButton(
            selected = selected,
            text = addressName,
            secondaryText = address,
            onClick = onClick,
            modifier = Modifier.weight(1f),
        )
        // The null contentDescription leaves the icon unlabeled for accessibility. Because
        // clickable comes after size, only the 20 dp icon area responds to taps, not its padding.
        Icon(
            painter = painterResource(R.drawable.ic_pen_edit),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(20.dp)
                .clickable { onEditClick() },
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        AddressListSelectItem(
            selected = true,
            addressName = "Домашний",
            address = "г. Городок, ул. Примерная, д.1, кв.1",
            onClick = {},
            onEditClick = {},
        )
    }
}
