package com.zenretec.myfood.features.order.ui.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.openSite
import com.zenretec.myfood.features.dolyame.ui.DolyameSchedule
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Chooses the pay controls by payment type. Both pay buttons hand onOpenPaymentUrl to
 * onOpenTinkoffPayment, so the caller decides when to open the payment URL.
 */
@Composable
private fun PaymentButtonsBlock(
    state: PaymentInfoState,
    onOpenTinkoffPayment: (suspend (String) -> Unit) -> Unit,
    onOpenPaymentUrl: suspend (String) -> Unit,
) {
    // Any type id other than 1 or 14, including unknown ones, gets the plain pay button.
    when (state.paymentTypeId) {
        // No payment button for this payment type
        1 ->
            Unit
        // Dolyame: schedule, info link and branded pay button
        14 -> {
            VerticalSpacer(24.dp)

            // Read here because composition locals are available only during composition, not
            // inside the click listener below.
            val context = LocalContext.current

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DolyameSchedule(
                    totalPriceRub = state.price
                )

                val annotated = buildAnnotatedString {
                    append("Подробности на ")
                    // The listener opens the site itself, so the "URL" tag is only a label.
                    val link = LinkAnnotation.Clickable(tag = "URL",
                        linkInteractionListener = {
                            context.openSite(url = "https://dolyame.ru")
                        }
                    )

                    // Only "dolyame.ru" is clickable and underlined; the leading text stays plain.
                    withLink(link) {
                        withStyle(
                            style = SpanStyle(
                                color = MFoodTheme.colors.contentBrand,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("dolyame.ru")
                        }
                    }
                }

                Text(
                    text = annotated,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),

                    style = MFoodTheme.typography.bodySm.copy(
                        color = Color(0x66000000),
                        textAlign = TextAlign.Center
                    )
                )

                // White container with black content and the Dolyame logo, unlike the default pay
                // button.
                MFoodButton(
                    text = stringResource(R.string.pay),
                    containerColor = MFoodTheme.colors.lineWhite,
                    modifier = Modifier.padding(top = 12.dp),
                    contentColor = MFoodTheme.colors.lineBlack,
                    logoResId = R.drawable.ic_dolyame_logo,
                    onClick = {
                        onOpenTinkoffPayment(onOpenPaymentUrl)
                    }
                )
            }
        }
        else -> {
            VerticalSpacer(24.dp)
            MFoodButton(
                text =  stringResource(R.string.pay),
                onClick = {
                    onOpenTinkoffPayment(onOpenPaymentUrl)
                }
            )
        }
    }
}

/**
 * Getter and setter pairs for the cancel dialog flags. Writing the value recomposes whatever reads
 * it.
 */
private fun activeOrderContentLambda59(showCancelOutsideTimeRequestDialog: androidx.compose.runtime.MutableState<Boolean>): Boolean = showCancelOutsideTimeRequestDialog.value

private fun activeOrderContentLambda60(showCancelOutsideTimeRequestDialog: androidx.compose.runtime.MutableState<Boolean>, it: Boolean) {
    showCancelOutsideTimeRequestDialog.value = it
}

private fun activeOrderContentLambda62(showCancelOutsideTimeConsultantDialog: androidx.compose.runtime.MutableState<Boolean>): Boolean = showCancelOutsideTimeConsultantDialog.value

private fun activeOrderContentLambda63(showCancelOutsideTimeConsultantDialog: androidx.compose.runtime.MutableState<Boolean>, it: Boolean) {
    showCancelOutsideTimeConsultantDialog.value = it
}
