package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.formatWithSpaces
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

// Payment information block of the order details: ration period, payment type,
// discount, bonuses and the resulting price.
@Composable
private fun PaymentInfo(
    state: PaymentInfoState,
    modifier: Modifier = Modifier
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    InfoRow(
        stringResource(R.string.order_details_ration_period),
        stringResource(
            R.string.order_details_ration_period_date,
            state.rationStartDate,
            state.rationEndDate
        )
    )

    VerticalSpacer(8.dp)

    // An empty payment type hides the row and its spacer.
    if (state.paymentType.isNotEmpty()) {
        InfoRow(
            stringResource(R.string.payment),
            state.paymentType
        )
        VerticalSpacer(8.dp)
    }

    // A zero discount hides this row together with its spacer, so no gap is left behind.
    if (state.discount != 0) {
        InfoRow(
            stringResource(R.string.discount),
            "\u2013\u200A${state.discount}\u200A\u20BD",
            color = MFoodTheme.colors.contentSystemInfo
        )
        VerticalSpacer(8.dp)
    }

    if (state.bonuses != 0) {
        InfoRow(
            stringResource(R.string.order_details_received_bonuses),
            "+\u200A${state.bonuses}",
            color = MFoodTheme.colors.contentSystemPositive
        )
        VerticalSpacer(8.dp)
    }

    // Each row above ends with its own 8dp spacer, so the total gap before the result row is
    // always 8 + 16 = 24dp.
    VerticalSpacer(16.dp)

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.order_details_price_result),
            style = MFoodTheme.typography.titleSm,
            color = MFoodTheme.colors.contentPrimary
        )

        // The weighted spacer pushes both prices to the row's end.
        Spacer(modifier = Modifier.weight(1f))

        // The struck-through original price appears only when it differs from the charged amount,
        // so an undiscounted order shows a single figure.
        if (state.price != state.amount) {
            Text(
                text = "${state.price.formatWithSpaces()}\u200A\u20BD",
                style = MFoodTheme.typography.labelLg,
                color = MFoodTheme.colors.contentSecondary,
                textDecoration = TextDecoration.LineThrough
            )
            HorizontalSpacer(8.dp)
        }

        Text(
            text = "${state.amount.formatWithSpaces()}\u200A\u20BD",
            style = MFoodTheme.typography.titleMd,
            color = MFoodTheme.colors.contentPrimary
        )
    }
}

@Composable
private fun InfoRow(label: String, value: String, color: Color? = null) = Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top
) {
    Text(
        text = label,
        style = MFoodTheme.typography.bodySm,
        color = MFoodTheme.colors.contentSecondary
    )

    Text(
        text = value,
        style = MFoodTheme.typography.labelSm,
        color = color ?: MFoodTheme.colors.contentPrimary
    )
}
