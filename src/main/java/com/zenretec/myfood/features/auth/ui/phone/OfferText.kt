/*
 * Builds the centered consent sentence from four string resources, with parts two and four styled
 * as underlined, brand-colored links. Each link is wrapped in a string annotation tagged "offer"
 * or "privacy". When the user taps, the tap offset is looked up among those annotations and routed
 * to the matching callback.
 */
package com.zenretec.myfood.features.auth.ui.phone

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun OfferText(
    onOfferClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val baseStyle =
        MFoodTheme.typography.bodyXs.copy(
            color = MFoodTheme.colors.contentTertiary,
        )
    val linkStyle =
        MFoodTheme.typography.bodyXs.copy(
            color = MFoodTheme.colors.contentBrand,
            textDecoration = TextDecoration.Underline,
        )

    val annotatedString =
        buildAnnotatedString {
            append(stringResource(R.string.phone_agreement_part_1))
            // The tag range is closed by pop(), so it covers only the styled link text; taps on
            // the plain parts find no annotation and do nothing.
            pushStringAnnotation(tag = "offer", annotation = "offer")
            withStyle(linkStyle.toSpanStyle()) {
                append(stringResource(R.string.phone_agreement_part_2))
            }
            pop()
            append(stringResource(R.string.phone_agreement_part_3))
            pushStringAnnotation(tag = "privacy", annotation = "privacy")
            withStyle(linkStyle.toSpanStyle()) {
                append(stringResource(R.string.phone_agreement_part_4))
            }
            pop()
        }

    // The click handler is remembered against both callbacks and the string, so it is rebuilt
    // whenever any of them changes. getStringAnnotations(offset, offset) returns the annotations
    // spanning the tapped character, and the two link ranges never overlap, so firstOrNull picks
    // at most one.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = baseStyle.copy(textAlign = TextAlign.Center),
        onClick = remember(onOfferClick, annotatedString, onPrivacyPolicyClick) {
            { offset: Int ->
                annotatedString.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                    when (annotation.tag) {
                        "offer" -> onOfferClick()
                        "privacy" -> onPrivacyPolicyClick()
                        else -> { /* ignore */ }
                    }
                }
            }
        },
    )
}
