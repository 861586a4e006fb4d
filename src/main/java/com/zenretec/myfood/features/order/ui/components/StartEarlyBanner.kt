/*
 * Draws a bordered, rounded card: a label built from a string resource with a date the caller has
 * already formatted, then a button that calls the supplied callback. Date formatting and click
 * handling belong to the caller, and the composable keeps no state of its own.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun StartEarlyBanner(
    firstDeliveryDateFormatted: String,
    onStartEarlyClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so its padding or size applies outside the border, and
    // the inner padding then insets the content from the 16dp rounded outline.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = MFoodTheme.colors.contentPrimary,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 4dp start padding plus the column's 8dp puts the label 12dp from the border, 4dp
        // further in than the button.
        Text(
            text =stringResource(R.string.start_eating_early_date, firstDeliveryDateFormatted),
            modifier = Modifier.padding(start = 4.dp),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelMd
        )

        VerticalSpacer(12.dp)

        // Only the height is fixed here, at 40dp; the width is left to MFoodButton.
        MFoodButton(
            text = stringResource(R.string.start_eating_early),
            onClick = onStartEarlyClick,
            modifier = Modifier.height(40.dp)
        )
    }
}

@Preview
@Composable
private fun StartEarlyBannerPreview() {
    MFoodTheme {
        // The preview passes a sample date string and a no-op click handler.
        StartEarlyBanner(
            firstDeliveryDateFormatted = "04 марта",
            onStartEarlyClick = {}
        )
    }
}
