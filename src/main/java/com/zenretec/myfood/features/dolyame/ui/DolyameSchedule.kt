/*
 * Shows a payment plan for a price as a rounded card, with a row of four DolyameStep columns above
 * a description string. calculateDolyameSchedule turns the price into a schedule, and each entry
 * supplies one step's date label and formatted amount. Only the first step is highlighted.
 */
package com.zenretec.myfood.features.dolyame.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.features.dolyame.utils.calculateDolyameSchedule
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun DolyameSchedule(productPrice: Int) {
    // This runs on every recomposition because it is not wrapped in remember. The list must hold
    // at least four entries: indices 0 to 3 are read below, and a shorter list throws
    // IndexOutOfBoundsException.
    val schedule = calculateDolyameSchedule(productPrice)

    Column(
        modifier = Modifier.background(
            MFoodTheme.colors.bgSecondary,
            RoundedCornerShape(10.dp)
        ).padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Entries map to steps in list order. Only index 0 gets highlighted = true, so it
            // alone is drawn in black with the brand-colored bar.
            DolyameStep(
                date = schedule[0].dateLabel,
                price = schedule[0].formattedAmount,
                highlighted = true
            )
            // The gaps are a fixed 6dp. With four 70dp bars the row is at least 298dp wide (4 × 70
            // + 3 × 6), or 322dp once the card's 12dp padding on each side is added.
            Spacer(modifier = Modifier.width(6.dp))
            DolyameStep(
                date = schedule[1].dateLabel,
                price = schedule[1].formattedAmount,
                highlighted = false
            )
            Spacer(modifier = Modifier.width(6.dp))
            DolyameStep(
                date = schedule[2].dateLabel,
                price = schedule[2].formattedAmount,
                highlighted = false
            )
            Spacer(modifier = Modifier.width(6.dp))
            DolyameStep(
                date = schedule[3].dateLabel,
                price = schedule[3].formattedAmount,
                highlighted = false
            )
        }
        // The 0x66 alpha matches the dimmed color that DolyameStep uses for steps that are not
        // highlighted.
        Text(
            text = stringResource(R.string.dolyame_desc),
            modifier = Modifier.padding(top = 8.dp),
            color = Color(0x66000000),
            style = MFoodTheme.typography.bodySm
        )
    }
}
