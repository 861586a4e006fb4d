/*
 * Shows a bottom sheet that explains pause coins: an illustration, a title, body text containing
 * the restriction time from the state, three icon rows built by the private Informer helper, and a
 * confirm button. Visibility comes only from state.show. The sheet's own dismiss gesture and the
 * button both call the same onDismissRequest, so the caller must update the state for the sheet to
 * close.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The caller's modifier goes to the sheet itself, while the inner column always starts from a
 * fresh Modifier.
 */
@Composable
fun PauseBannerInfoBottomSheet(
    state: PauseBannerInfoBottomSheetState,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The sheet does not hide itself; it stays visible until the owner of the state sets show to
    // false inside onDismissRequest.
    MFoodBottomSheet(
        visible = state.show,
        modifier = modifier,
        onDismissRequest = onDismissRequest
    ) {
        Column(
            modifier = Modifier
                .background(MFoodTheme.colors.bgBase)
                .padding(horizontal = 20.dp)
        ) {
            // A null contentDescription marks the illustration as decorative, so screen readers
            // skip it.
            Image(
                painter = painterResource(R.drawable.pause_overlay),
                contentDescription = null,
                modifier = Modifier
                    .size(184.dp)
                    .align(Alignment.CenterHorizontally)
            )
            VerticalSpacer(24.dp)
            Text(
                "Монета паузы",
                style = MFoodTheme.typography.titleLg,
                color = MFoodTheme.colors.contentPrimary
            )
            VerticalSpacer(12.dp)
            // restrictionTimeUi is inserted into the sentence as-is, so it must already be
            // formatted for display. The two consecutive line breaks leave a blank line between
            // the paragraphs.
            Text(
                text = "При необходимости вы можете поставить заказ на паузу или пропустить доставку.\n" +
                        "\n" +
                        "Изменения или пропуск возможны до ${state.restrictionTimeUi} за день до доставки.",
                color = MFoodTheme.colors.contentTertiary,
                style = MFoodTheme.typography.bodyLg
            )
            VerticalSpacer(32.dp)
            // The non-breaking spaces keep short words attached to the following word, so a line
            // never ends on them.
            Informer(
                icon = R.drawable.ic_shopping_bag,
                title = "Как получить",
                text = "Монеты начисляются автоматически в зависимости от выбранной длительности рациона и\u00a0" +
                        "действуют только для\u00a0текущего заказа"
            )
            VerticalSpacer(20.dp)
            Informer(
                icon = R.drawable.ic_pausa_rounded,
                title = "Как использовать",
                text = "Одна монета позволяет сделать паузу на\u00a0один день"
            )
            VerticalSpacer(20.dp)
            Informer(
                icon = R.drawable.ic_check,
                title = "Преимущества",
                text = "При отмене паузы или пропуска доставки все неиспользованные монеты будут возвращены на ваш счёт"
            )
            VerticalSpacer(32.dp)
            // Reuses onDismissRequest, so tapping the button behaves exactly like dismissing the
            // sheet.
            MFoodButton(
                text = "Понятно",
                onClick = onDismissRequest
            )
        }
    }
}

/**
 * Builds one row with a tinted icon on a rounded tile, next to a title and a description that use
 * the same color but different text styles.
 */
@Composable
private fun Informer(
    @DrawableRes icon: Int,
    title: String,
    text: String
) {
    // Top alignment keeps the icon level with the title when the description wraps onto several
    // lines.
    Row(verticalAlignment = Alignment.Top) {
        // Modifier order sets the sizes: padding comes before size, so the icon itself is 32 dp
        // and the rounded background grows to 32 + 2×6 = 44 dp.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .background(color = MFoodTheme.colors.bgSecondary, shape = RoundedCornerShape(12.dp))
                .padding(6.dp)
                .size(32.dp),
            tint = MFoodTheme.colors.contentBrand
        )
        HorizontalSpacer(12.dp)
        Column {
            Text(
                text = title,
                style = MFoodTheme.typography.labelLg,
                color = MFoodTheme.colors.contentPrimary
            )
            VerticalSpacer(4.dp)
            Text(
                text = text,
                style = MFoodTheme.typography.bodyMd,
                color = MFoodTheme.colors.contentPrimary
            )
        }
    }
}
