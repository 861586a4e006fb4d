/*
 * Renders a full-width order button that shows the formatted current price, an optional
 * struck-through old price and an order label, with a bonus badge laid over its top edge when the
 * bonus count is positive. Every color is picked once from the enabled flag and then passed to the
 * badge, the button and each text. The top padding on the outer Box and the badge's upward offset
 * are the same size, so the badge overlaps the button without leaving the component's bounds.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.features.program.utils.ProgramUtils
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.text.NumberFormat
import java.util.Locale

/**
 * МФудСаммариБатон - кнопка сводки программы с ценой и бонусами
 *
 * Отображает:
 * - Чип с количеством бонусов (от +N бонусов) на верхнем крае
 * - Цену программы
 * - Старую цену (перечеркнутая), если она задана
 * - Кнопку "Заказать"
 *
 * @param bonusCount количество бонусов
 * @param oldPriceCount старая цена (перечеркнутая), null если не отображать
 * @param price текущая цена
 * @param enabled активна ли кнопка
 * @param onClick обработчик клика
 */
@Composable
fun MFoodSummaryButton(
    modifier: Modifier = Modifier,
    bonusCount: Int,
    oldPriceCount: Float?,
    price: Float,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Цвет фона бейджа бонусов
    val bonusBgColor = if (enabled) {
        // The enabled badge uses a fixed literal color rather than a theme token, while the
        // disabled badge uses the theme's tertiary background.
        Color(0xFFFFDE4A)
    } else {
        MFoodTheme.colors.bgTertiary
    }

    // Цвет текста бонуса
    val bonusTextColor = if (enabled) {
        MFoodTheme.colors.contentPrimary
    } else {
        MFoodTheme.colors.contentDisabled
    }

    // These two values fill both the enabled and disabled slots of the Button colors below, so the
    // enabled check here is the only place that switches them.
    val bgColor = if (enabled) {
        MFoodTheme.colors.bgBrand
    } else {
        MFoodTheme.colors.bgDisabled
    }
    val contentColor = if (enabled) {
        MFoodTheme.colors.contentPrimaryInv
    } else {
        MFoodTheme.colors.contentDisabled
    }

    // Цвет перечеркнутой цены
    val oldPriceColor = if (enabled) {
        // The old price keeps the inverse content color at 70% alpha, so it reads as secondary
        // next to the current price.
        MFoodTheme.colors.contentPrimaryInv.copy(alpha = 0.7f)
    } else {
        MFoodTheme.colors.contentDisabled
    }

    // The formatter uses the Russian locale and drops fractional digits, so a price such as
    // 1290.7f rounds to 1 291, shown with that locale's digit grouping and currency sign.
    val formatter = NumberFormat.getCurrencyInstance(Locale("ru", "RU"))
    formatter.maximumFractionDigits = 0
    // The empty string is never displayed, because the old-price Text is only composed when
    // oldPriceCount is non-null.
    val formattedOldPrice = if (oldPriceCount != null) formatter.format(oldPriceCount) else ""
    val formattedCurrentPrice = formatter.format(price)

    // The Box pads its top by size8, the same amount the badge is shifted upward, so the badge's
    // top edge lands on the Box's outer edge instead of outside it.
    Box(
        modifier = modifier.padding(top = MFoodTheme.size.size8),
    ) {
        // Бейдж «От +N бонусов» на верхнем крае кнопки
        if (bonusCount > 0) {
            // zIndex 1 draws the badge above the Button, which is declared later and would
            // otherwise paint over it.
            Surface(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = MFoodTheme.size.size16, y = -MFoodTheme.size.size8)
                    .zIndex(1f),
                shape = RoundedCornerShape(MFoodTheme.radius.radius4),
                color = bonusBgColor,
            ) {
                // For bonusCount 50, the text starts with "От +50" and ends with whatever word
                // ProgramUtils.getBonusPlural returns for 50.
                Text(
                    text = "От +$bonusCount ${ProgramUtils.getBonusPlural(bonusCount)}",
                    modifier = Modifier.padding(
                        horizontal = MFoodTheme.size.size8,
                        vertical = MFoodTheme.size.size4,
                    ),
                    color = bonusTextColor,
                    style = MFoodTheme.typography.labelSm,
                )
            }
        }

        // The disabled colors are set to the same values as the enabled ones because bgColor and
        // contentColor already hold the disabled tokens, so Material's default disabled styling
        // never applies.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(MFoodTheme.size.size56),
            enabled = enabled,
            shape = RoundedCornerShape(MFoodTheme.size.size16),
            colors = ButtonDefaults.buttonColors(
                containerColor = bgColor,
                contentColor = contentColor,
                disabledContainerColor = bgColor,
                disabledContentColor = contentColor,
            ),
            contentPadding = PaddingValues(
                horizontal = MFoodTheme.size.size24,
                vertical = MFoodTheme.size.size12,
            ),
        ) {
            // SpaceBetween pins the price group to the start and the order label to the end of the
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = formattedCurrentPrice,
                        color = contentColor,
                        style = MFoodTheme.typography.labelLg,
                    )
                    // The spacer is always added, so an 8-size gap follows the current price even
                    // when there is no old price.
                    Spacer(modifier = Modifier.width(MFoodTheme.size.size8))
                    if (oldPriceCount != null) {
                        Text(
                            text = formattedOldPrice,
                            color = oldPriceColor,
                            style = MFoodTheme.typography.bodyLg.copy(
                                textDecoration = TextDecoration.LineThrough,
                            ),
                        )
                    }
                }
                Text(
                    text = "Заказать",
                    color = contentColor,
                    style = MFoodTheme.typography.labelLg,
                )
            }
        }
    }
}

/**
 * Each preview wraps its content in MFoodTheme, which supplies the colors, sizes, radii and
 * typography the button reads.
 */
@Preview
@Composable
private fun MFoodSummaryButtonEnabledPreview() {
    MFoodTheme {
    }
}

@Preview
@Composable
private fun MFoodSummaryButtonDisabledPreview() {
    MFoodTheme {
    }
}

@Preview
@Composable
private fun MFoodSummaryButtonNoBonusPreview() {
    MFoodTheme {
    }
}
