/*
 * Builds the payment-option rows shown at checkout. convertItemsToPaymentTypeInfo turns a payment
 * type code and an optional list of cashback modifiers into a PaymentTypeInfo holding an icon, a
 * tint, a localized title and subtitle, and cashback data. Those fields line up with TypePayment's
 * parameters. TypePayment draws one option by passing its arguments on to MFoodSelectableBlock.
 * The preview shows two sample rows.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.features.checkout.model.PaymentMethod
import com.zenretec.myfood.resources.components.MFoodSelectableBlock
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Stateless: the caller owns the selection state. onClick defaults to a no-op, so a row can be
 * drawn with no click action.
 */
@Composable
fun TypePayment(
    selected: Boolean,
    icon: Int,
    iconTint: Color?,
    name: String,
    subtitle: String?,
    hasCashback: Boolean,
    cashbackValue: Int?,
    onClick: () -> Unit = {}
) {
    // hasCashback becomes the badge flag and cashbackValue becomes the discount, so the badge and
    // the number are driven separately and the caller must keep them consistent.
    MFoodSelectableBlock(
        selected = selected,
        iconRes = icon,
        iconTint = iconTint,
        name = name,
        subtitle = subtitle,
        hasBadge = hasCashback,
        discount = cashbackValue,
        onClick = onClick
    )
}

/**
 * Must run during composition because it reads stringResource and MFoodTheme.colors. With
 * duplicate entries the first match wins. A null list, an empty list or no match gives hasCashback
 * false and a null value. For example, items [{paymentType=SBP, value=5}] with paymentType SBP
 * gives hasCashback true and cashbackValue 5.
 */
@Composable
fun convertItemsToPaymentTypeInfo(
    paymentType: Int,
    items: List<ProgramModifiersCashbackDomain>? = null
): PaymentTypeInfo {
    // Находим соответствующий элемент cashback для данного paymentType
    val cashbackItem = items?.firstOrNull { it.paymentType == paymentType }

    // Any unlisted code falls back to a cash row with id CASH, fixed English text and no cashback,
    // even if a matching item exists. So the returned id can differ from the input.
    return when (paymentType) {
        PaymentMethod.CASH -> PaymentTypeInfo(
            icon = R.drawable.ic_cash,
            iconTint = MFoodTheme.colors.contentPrimary,
            title = stringResource(R.string.cash),
            subtitle = stringResource(R.string.when_delivered),
            hasCashback = cashbackItem != null,
            cashbackValue = cashbackItem?.value,
            id = PaymentMethod.CASH
        )

        PaymentMethod.CARD_ONLINE -> PaymentTypeInfo(
            icon = R.drawable.ic_card_payment,
            iconTint = MFoodTheme.colors.contentPrimary,
            title = stringResource(R.string.card),
            subtitle = stringResource(R.string.online),
            hasCashback = cashbackItem != null,
            cashbackValue = cashbackItem?.value,
            id = PaymentMethod.CARD_ONLINE
        )

        // A null tint leaves the drawable's own colors as they are. SBP also has no subtitle line.
        PaymentMethod.SBP -> PaymentTypeInfo(
            icon = R.drawable.ic_sbp_payment,
            iconTint = null,
            title = stringResource(R.string.sbp),
            subtitle = null,
            hasCashback = cashbackItem != null,
            cashbackValue = cashbackItem?.value,
            id = PaymentMethod.SBP
        )

        PaymentMethod.DOLYAME -> PaymentTypeInfo(
            icon = R.drawable.ic_dolyame_payment,
            iconTint = null,
            title = stringResource(R.string.dolyame),
            subtitle = stringResource(R.string.dolyame_4_payments),
            hasCashback = cashbackItem != null,
            cashbackValue = cashbackItem?.value,
            id = PaymentMethod.DOLYAME
        )

        else -> PaymentTypeInfo(
            icon = R.drawable.ic_cash,
            iconTint = MFoodTheme.colors.contentPrimary,
            title = "Cash",
            subtitle = "Payment upon receipt",
            hasCashback = false,
            cashbackValue = null,
            id = PaymentMethod.CASH
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        Column {
            TypePayment(
                selected = false,
                icon = R.drawable.ic_cash,
                iconTint = MFoodTheme.colors.contentPrimary,
                name = "Cash payment",
                subtitle = "Information",
                hasCashback = false,
                cashbackValue = null,
                onClick = {}
            )

            // Padding on an empty Spacer makes it 16dp tall in the Column, which separates the
            // rows.
            Spacer(modifier = Modifier.padding(8.dp))

            // Covers the null-tint, null-subtitle and badge path, showing a cashback value of 5.
            TypePayment(
                selected = false,
                icon = R.drawable.ic_sbp_payment,
                iconTint = null,
                name = "SBP payment",
                subtitle = null,
                hasCashback = true,
                cashbackValue = 5,
                onClick = {}
            )
        }
    }
}
