package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodNotification
import com.zenretec.myfood.resources.components.MfoodPlanTagsBlock
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun CompletedOrderContent(
    modifier: Modifier = Modifier,
    planInfo: PlanInfoState,
    paymentInfo: PaymentInfoState,
    showRepeatOrder: Boolean,
    onRepeatOrder: () -> Unit,
    isRationOutdated: Boolean,
) {
    // Background comes before padding so the rounded panel spans the full width, with the 20 dp
    // inset applied only to the content inside it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(
                color = MFoodTheme.colors.contentPrimaryInv,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp
                )
            )
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VerticalSpacer(20.dp)
        PlanInfo(planInfo)
        VerticalSpacer(16.dp)

        // The spacer is inside the branch so hiding the notice leaves one 16 dp gap, not two.
        if (isRationOutdated) {
            MFoodNotification(
                text = stringResource(R.string.ration_is_outdated),
                iconRes = R.drawable.ic_info,
                textColor = MFoodTheme.colors.contentPrimary,
                backgroundColor = MFoodTheme.colors.bgSystemInfo
            )
            VerticalSpacer(16.dp)
        }

        PaymentInfo(paymentInfo)

        // Same here: no trailing gap when the button is hidden.
        if (showRepeatOrder) {
            VerticalSpacer(16.dp)
            MFoodButton(
                stringResource(R.string.order_button_repeat_order),
                onClick = onRepeatOrder
            )
        }
    }
}

@Composable
private fun PlanInfo(planInfo: PlanInfoState) {
    // The count is passed twice: once to choose the plural form and once as the format argument
    // that fills the number into the text.
    val daysText = pluralStringResource(
        R.plurals.order_details_days_count,
        planInfo.days,
        planInfo.days
    )

    // When dishCount is null, mealsText stays null, and that null is still passed as the first
    // entry of the tags list.
    val mealsText = planInfo.dishCount?.let {
        pluralStringResource(
            R.plurals.order_details_meals_count,
            it,
            it
        )
    }

    val deliveriesText = pluralStringResource(
        R.plurals.order_details_deliveries_count,
        planInfo.deliveriesCount,
        planInfo.deliveriesCount
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "«${planInfo.programName}»",
            color = MFoodTheme.colors.contentPrimary,
            style = MaterialTheme.typography.titleMedium
        )
        // The weighted spacer takes the leftover width, pushing the tags to the end edge.
        Spacer(modifier = Modifier.weight(1f))
        MfoodPlanTagsBlock(
            tags = listOf(
                mealsText,
                daysText,
                deliveriesText
            )
        )
    }
}
