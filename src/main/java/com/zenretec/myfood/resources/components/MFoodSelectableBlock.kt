/*
 * A stateless, fixed-size 140 by 100 dp tile that the caller marks as selected or not and reacts
 * to through onClick. The selected flag switches the background and the name and subtitle colours,
 * and it also switches the icon tint when a tint is given. The top row holds the icon and an
 * optional discount badge. The bottom group holds the name and an optional subtitle. The default
 * onClick does nothing, so the tile only reacts to taps when a handler is passed.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.resources.themes.tokens.PrimitiveTokens

/**
 * Выбираемый блок с иконкой, названием и необязательным бейджем скидки
 *
 * @param selected выбран ли блок
 * @param iconRes иконка в блоке
 * @param iconTint цвет иконки; null — иконка без тонирования
 * @param name название блока
 * @param subtitle пояснение под названием
 * @param hasBadge есть ли бейдж с скидкой
 * @param discount скидка в бейдже
 */
@Composable
fun MFoodSelectableBlock(
    selected: Boolean,
    @DrawableRes iconRes: Int,
    iconTint: Color? = null,
    name: String,
    subtitle: String? = null,
    hasBadge: Boolean,
    discount: Int?,
    onClick: () -> Unit = {},
) {
    // The clip comes before the background and the clickable, so both the fill and the tappable
    // area follow the 12 dp rounded corners. A null indication turns off the press ripple. The
    // interaction source is remembered so it survives recompositions.
    Box(
        modifier =
            Modifier
                .height(100.dp)
                .width(140.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (selected) MFoodTheme.colors.bgBrand else MFoodTheme.colors.bgSecondary)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
    ) {
        // SpaceBetween pins the icon row to the top padding edge and the text group to the bottom,
        // whatever the length of the name.
        Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    tint = when {
                        iconTint == null -> Color.Unspecified
                        selected -> MFoodTheme.colors.bgBase
                        else -> iconTint
                    },
                )
                // Whether the badge is drawn depends only on hasBadge. The discount value is not
                // checked here.
                if (hasBadge) {
                    Row(
                        modifier =
                            Modifier
                                .height(24.dp)
                                .clip(RoundedCornerShape(9.dp))
                                .background(PrimitiveTokens.BrandColorsBrandYellowPrimary),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_small_logo),
                            contentDescription = "Logo",
                            modifier = Modifier.padding(horizontal = 2.dp),
                        )
                        // The discount is inserted between a plus sign and a percent sign. For
                        // example, a discount of 5 is shown as "+5%". There is no end padding on
                        // the logo side, only 4 dp after the text.
                        Text(
                            "+$discount%",
                            modifier = Modifier.padding(start = 0.dp, end = 4.dp),
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelSm,
                        )
                    }
                }
            }
            Column {
                Text(
                    text = name,
                    color = if (selected) MFoodTheme.colors.bgBase else MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.bodyMd,
                )
                // When subtitle is null, the whole Text and its 2 dp top gap are skipped, so the
                // name sits alone at the bottom.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(top = 2.dp),
                        color = if (selected) MFoodTheme.colors.contentAlphaPrimary else MFoodTheme.colors.contentTertiary,
                        style = MFoodTheme.typography.bodySm,
                    )
                }
            }
        }
    }
}

/**
 * The preview shows the selected state with a badge of 5 and a null tint, so the logo is drawn in
 * its own colours on the brand background.
 */
@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        MFoodSelectableBlock(true, R.drawable.ic_small_logo, null, "Поесть дома", "Добавьте ингридиенты и получайте рецепты", true, 5)
    }
}
