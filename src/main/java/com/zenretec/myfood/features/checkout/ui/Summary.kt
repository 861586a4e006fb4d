/*
 * Renders the checkout summary card in Jetpack Compose. It shows the plan title with meal and day
 * tags, the delivery date, the payment method, the promocode, spent and received bonuses, the
 * total price, a delivery block, and the order button with the agreement text. Summary works out
 * the received bonus amount on each composition, from either the promocode percentage or a
 * cashback entry that matches the payment type, then builds most rows through LineWithSummary. Its
 * only local state is the flag for the delivery details bottom sheet: the info icon sets it and
 * the sheet's dismiss callback clears it. Pressing the order button runs the checks in a fixed
 * order and calls only the first failing callback, or onMakeOrder when every check passes.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.discount.model.PromocodeTypeId
import com.zenretec.myfood.core.domain.isError
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersCashbackDomain
import com.zenretec.myfood.core.extensions.formatWithSpaces
import com.zenretec.myfood.core.ui.DateUtils
import com.zenretec.myfood.core.utils.roundCustom
import com.zenretec.myfood.features.profile.domain.mydata.EmailValidator
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MfoodPlanTagsBlock
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The caller owns all data and all reactions: failed checks and link taps are only reported
 * through the callbacks, and isButtonEnabled is passed to the button as its enabled flag. The
 * modifier parameter is nullable, and null falls back to an empty Modifier.
 */
@Composable
fun Summary(
    modifier: Modifier? = Modifier,
    label: String,
    daysCount: Int,
    mealsCount: Int,
    selectedDeliveryDate: String,
    paymentType: PaymentTypeInfo?,
    price: Double? = null,
    discountedPrice: Int? = null,
    promocode: String? = null,
    bonusPercent: String? = null,
    referralType: String? = null,
    bonusType: Int? = null,
    promocodeName: String? = null,
    bonusesSpent: Int? = null,
    isExpress: Boolean? = null,
    deliveryPrice: Int? = null,
    cashbacks: List<ProgramModifiersCashbackDomain>? = null,
    address: Address? = null,
    recipientName: String? = null,
    phone: String? = null,
    email: String? = null,
    onAddressMissing: () -> Unit = {},
    onNameMissing: () -> Unit = {},
    onPhoneMissing: () -> Unit = {},
    onEmailInvalid: () -> Unit = {},
    requireAnotherRecipient: Boolean = false,
    onAnotherRecipientNameMissing: () -> Unit = {},
    onAnotherRecipientPhoneMissing: () -> Unit = {},
    anotherRecipientName: String? = null,
    anotherRecipientPhone: String? = null,
    onOfferClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
    onMakeOrder: () -> Unit = {},
    isButtonEnabled: Boolean,
) {
    // Picks the first cashback entry whose paymentType equals the selected payment's id. When
    // paymentType is null, the comparison is made against null. With no list or no match, the
    // result is null.
    val cashback = cashbacks?.find { it.paymentType == paymentType?.id }
    // remember keeps this flag across recompositions, so the sheet stays open until its own
    // dismiss callback resets the flag.
    var isShowBottomSheet by remember { mutableStateOf(false) }

    // A CASHBACK promocode takes precedence over program cashback. Program cashback applies only
    // when referralType is not exactly "referral" and a matching entry exists. In every other case
    // the value is null, and the received-bonus row is hidden.
    val bonusesReceived = when {
        bonusType == PromocodeTypeId.CASHBACK -> {
            // Only digits and the decimal separator are kept, so "15%" gives 15.0. With no usable
            // bonusPercent the whole price counts as bonus (100%). Example: price 3000.0 at "15%"
            // gives 450.0 before roundCustom.
            val bonusPercentValue = bonusPercent?.filter { it.isDigit() || it == '.' || it == ',' }?.replace(',', '.')?.toDoubleOrNull() ?: 100.0
            price?.times((bonusPercentValue / 100.0))?.roundCustom()
        }
        // Program cashback uses the discounted price when there is one, and the full price
        // otherwise. Example: discountedPrice 2500 and cashback.value 5 give 2500.0 * 0.05 = 125.0
        // before roundCustom. If both prices are null, the result is null and the row is hidden.
        referralType != "referral" && cashback != null -> (discountedPrice?.toDouble() ?: price)?.times((cashback.value / 100.0))?.roundCustom()
        else -> null
    }



    // The caller's modifier is chained after the clip, the background and the 20 dp padding, so
    // anything it adds applies inside them and does not replace the card styling.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(MFoodTheme.colors.bgSecondaryInv)
            .padding(20.dp)
            .then(modifier ?: Modifier),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The label is wrapped in literal quotes and only its first character is
                // uppercased. For example, a label of standard plan shows as "Standard plan" with
                // the quotes.
                Text(
                    text = "\"${label.replaceFirstChar { it.uppercaseChar() }}\"",
                    color = MFoodTheme.colors.contentPrimaryInv,
                    style = MFoodTheme.typography.titleMd
                )

                // Each plural resource gets the count twice: once to choose the plural form and
                // once as the format argument.
                MfoodPlanTagsBlock(
                    listOf(
                        pluralStringResource(id = R.plurals.order_details_meals_count, mealsCount, mealsCount),
                        pluralStringResource(id = R.plurals.order_details_days_count, daysCount, daysCount)
                    ),
                    color = MFoodTheme.colors.lineWhite
                )
            }
            // selectedDeliveryDate arrives as a raw string, and DateUtils alone decides how it is
            // parsed and shown.
            LineWithSummary(
                label = stringResource(id = R.string.date_of_delivery),
                value = DateUtils.formatDateToDdMmYy(selectedDeliveryDate),
                modifier = Modifier.padding(top = 8.dp)
            )
            // The payment row shows the selected type's title and is left out when no payment type
            // is given.
            if (paymentType != null) {
                LineWithSummary(
                    label = stringResource(id = R.string.bonuses_banner_payment),
                    value = paymentType.title,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
            // This row needs both the code and its display name, but it shows only promocodeName
            // and never the code itself.
            if (promocode != null && promocodeName != null) {
                LineWithSummary(
                    label = stringResource(id = R.string.promocode),
                    value = promocodeName,
                    valueColor = MFoodTheme.colors.contentSystemInfo,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
            // Spent bonuses appear as a negative ruble amount. Only null hides the row, so a value
            // of 0 still shows as "- 0 ₽".
            if (bonusesSpent != null) {
                LineWithSummary(
                    label = stringResource(id = R.string.bonuses),
                    value = "- $bonusesSpent ₽",
                    valueColor = MFoodTheme.colors.contentSystemInfo,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
            // Only a null result hides this row. A computed zero still shows with a plus sign.
            if (bonusesReceived != null) {
                LineWithSummary(
                    label = stringResource(id = R.string.order_details_received_bonuses),
                    value = "+ $bonusesReceived ₽",
                    valueColor = MFoodTheme.colors.contentSystemPositive,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(id = R.string.order_details_price_result),
                    color = MFoodTheme.colors.contentPrimaryInv,
                    style = MFoodTheme.typography.titleMd
                )
                Row(
                    verticalAlignment = Alignment.Bottom
                ) {
                    // When there is a discount, the original price appears struck through next to
                    // the total. That text is price truncated to an Int without the space grouping
                    // used for the total, and it is empty when price is null.
                    if (discountedPrice != null) {
                        Text(
                            text = price?.toInt()?.toString().orEmpty(),
                            modifier = Modifier.padding(end = 8.dp),
                            color = MFoodTheme.colors.contentHintInv,
                            style = MFoodTheme.typography.labelLg.plus(
                                TextStyle(textDecoration = TextDecoration.LineThrough)
                            )
                        )
                    }
                    // The total prefers discountedPrice. Otherwise it uses price truncated to an
                    // Int, so 3499.9 becomes 3499 before grouping. If both are null, the text is
                    // only the ruble sign.
                    Text(
                        text = "${(discountedPrice?.formatWithSpaces() ?: price?.toInt()?.formatWithSpaces()).orEmpty()} ₽",
                        color = MFoodTheme.colors.contentPrimaryInv,
                        style = MFoodTheme.typography.titleMd
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MFoodTheme.colors.bgSystemPositiveHov.copy(alpha = 0.34f))
                    .padding(12.dp)
            ) {
                Column {
                    // The paid-on-delivery note and its info icon appear for express orders or for
                    // any positive delivery price. A zero, negative or null price does not trigger
                    // the note.
                    if (isExpress == true || (deliveryPrice != null && deliveryPrice > 0)) {
                        Row(
                            modifier = Modifier.padding(bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.paid_when_delivered),
                                color = MFoodTheme.colors.bgSystemPositiveHov,
                                style = MFoodTheme.typography.labelSm
                            )
                            // Tapping the icon only sets the sheet flag. Because indication is
                            // null, the tap shows no ripple.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_info),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .size(16.dp)
                                    .clickable(
                                        interactionSource = remember {
                                            MutableInteractionSource()
                                        },
                                        indication = null,
                                        onClick = {
                                            isShowBottomSheet = true
                                        }),
                                tint = MFoodTheme.colors.bgSystemPositiveHov
                            )
                        }
                        // The sheet is composed whenever the note is shown, and it gets the
                        // current flag to decide whether it is open. Its dismiss lambda clears the
                        // flag so that the next icon tap can open it again.
                        DeliveryDetailsBottomSheet(isShowBottomSheet) {
                            isShowBottomSheet = false
                        }
                    }

                    // The price test here matches the note condition above: a positive price shows
                    // the amount, and anything else shows the free label.
                    LineWithSummary(
                        stringResource(id = R.string.delivery),
                        if (deliveryPrice != null && deliveryPrice > 0) "$deliveryPrice ₽" else stringResource(id = R.string.free),
                        labelColor = MFoodTheme.colors.bgSystemPositiveHov,
                        valueColor = MFoodTheme.colors.bgSystemPositiveHov
                    )
                    // Express adds its own row with a fixed amount. That amount is not added to
                    // the total shown above.
                    if (isExpress == true) {
                        LineWithSummary(
                            stringResource(id = R.string.express_activated),
                            "100 ₽",
                            labelColor = MFoodTheme.colors.bgSystemPositiveHov,
                            valueColor = MFoodTheme.colors.bgSystemPositiveHov,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
            }
            // The checks run top to bottom and stop at the first failure: address name, recipient
            // name, phone, email, then the other recipient's fields. A form missing both the
            // address and the phone therefore reports only the address, through onAddressMissing.
            MFoodButton(
                text = stringResource(id = R.string.make_order),
                onClick = {
                    when {
                        address?.name.isNullOrEmpty() -> {
                            onAddressMissing()
                        }
                        recipientName.isNullOrEmpty() -> {
                            onNameMissing()
                        }
                        phone.isNullOrEmpty() -> {
                            onPhoneMissing()
                        }
                        // Email is optional: null or empty values pass. Only a non-empty value
                        // that the validator marks as an error triggers onEmailInvalid.
                        email != null && EmailValidator().invoke(email).isError() && email.isNotEmpty() -> {
                            onEmailInvalid()
                        }
                        // The other recipient's name and phone are required only if requireAnotherRecipient is set.
                        // Otherwise they may be null or empty.
                        requireAnotherRecipient && anotherRecipientName.isNullOrEmpty() -> {
                            onAnotherRecipientNameMissing()
                        }
                        requireAnotherRecipient && anotherRecipientPhone.isNullOrEmpty() -> {
                            onAnotherRecipientPhoneMissing()
                        }
                        else -> {
                            onMakeOrder()
                        }
                    }
                },
                modifier = Modifier.padding(top = 12.dp),
                enabled = isButtonEnabled,
            )
            // The agreement text under the button only forwards link taps to the callbacks the
            // caller passed into Summary.
            ClickableAgreementText(
                onOfferClick = onOfferClick,
                onPrivacyClick = onPrivacyClick,
                modifier = Modifier.padding(top = 12.dp)
            )

        }
    }
}


@Composable
private fun Preview() {
    MFoodTheme {


    }
}


/**
 * Draws a full-width row with the label on the left and the value on the right. A null labelColor
 * falls back to bgTertiaryHov, and a null valueColor falls back to contentPrimaryInv. The caller's
 * modifier is applied after fillMaxWidth, so it adds to that sizing.
 */
@Composable
private fun LineWithSummary(
    label: String,
    value: String,
    labelColor: Color? = null,
    valueColor: Color? = null,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = labelColor ?: MFoodTheme.colors.bgTertiaryHov,
            style = MFoodTheme.typography.bodySm
        )
        Text(
            text = value,
            color = valueColor ?: MFoodTheme.colors.contentPrimaryInv,
            style = MFoodTheme.typography.labelSm
        )
    }
}

/**
 * Builds one annotated string with two underlined spans tagged offer and privacy. Each tap is
 * mapped to a callback by the tag found at the tapped character offset.
 */
@Composable
private fun ClickableAgreementText(
    onOfferClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val annotatedString = buildAnnotatedString {
        append("Продолжая, вы даете согласие с ")

        // The annotation covers everything appended until the matching pop(). Without that pop,
        // the joining text and the privacy span would also carry the offer tag.
        pushStringAnnotation(tag = "offer", annotation = "offer")
        withStyle(
            style = SpanStyle(
                color = MFoodTheme.colors.contentPrimaryInv,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append("офертой")
        }
        pop()

        append(" и ")

        // The tag and annotation values must match the strings queried in onClick below, or taps
        // on this span would be ignored.
        pushStringAnnotation(tag = "privacy", annotation = "privacy")
        withStyle(
            style = SpanStyle(
                color = MFoodTheme.colors.contentPrimaryInv,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append("политикой конфиденциальности")
        }
        pop()
    }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The two tags are looked up separately at the tapped offset. Their ranges do not overlap,
        // so at most one callback fires, and taps on the plain text fire none.
        ClickableText(
            text = annotatedString,
            style = TextStyle(
                fontSize = MFoodTheme.typography.bodySm.fontSize,
                color = MFoodTheme.colors.contentPrimaryInv,
                textAlign = TextAlign.Center
            ),
            onClick = { offset ->
                annotatedString.getStringAnnotations(tag = "offer", start = offset, end = offset)
                    .firstOrNull()?.let {
                        onOfferClick()
                    }

                annotatedString.getStringAnnotations(
                    tag = "privacy",
                    start = offset,
                    end = offset
                )
                    .firstOrNull()?.let {
                        onPrivacyClick()
                    }
            }
        )
    }
}
