/*
 * Draws one installment of the payment plan as a column: a date line, an amount line, then a 70dp
 * by 6dp rounded bar. The highlighted flag drives all three colors. It switches the text between
 * solid and translucent black, and the bar between the theme's brand color and a faint gray.
 */
package com.zenretec.myfood.features.dolyame.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun DolyameStep(
    date: String,
    price: String,
    highlighted: Boolean
) {
    Column {
        Text(
            text = date,
            color = if (highlighted) Color.Black else Color(0x66000000),
            style = MFoodTheme.typography.bodySm
        )
        Text(
            text = price,
            modifier = Modifier.padding(
                top = 2.dp,
                bottom = 8.dp
            ),
            color = if (highlighted) Color.Black else Color(0x66000000),
            style = MFoodTheme.typography.labelSm
        )
        // The fixed width gives every step an equal bar whatever its text. A longer date or amount
        // widens the column but not the bar.
        Box(
            modifier = Modifier.width(70.dp).height(6.dp).background(
                color = if (highlighted) {
                    MFoodTheme.colors.contentBrand
                } else {
                    // Alpha 0x14 is fainter than the 0x66 used for the text, so bars that are not
                    // highlighted stay lighter than their labels.
                    Color(0x14000000)
                },
                shape = RoundedCornerShape(6.dp)
            )
        )
    }
}
