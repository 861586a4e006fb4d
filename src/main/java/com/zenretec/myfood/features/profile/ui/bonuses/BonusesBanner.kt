/*
 * Draws a fixed-height rounded card that shows a bonus balance, with a decorative picture and a
 * one-line payment note laid over it. The caller passes the balance as ready-made text, and every
 * other string comes from resources. The outer Box stacks three layers in declaration order: the
 * balance column at the top left, the picture across the whole card, then the note row at the
 * bottom left.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * The bonuses text is shown exactly as given, with no formatting, so the caller must pass
 * something already readable, such as "100 ₽" in the preview.
 */
@Composable
fun BonusesBanner(
    bonuses: String,
) {
    // Clipping comes before the background, so the fill and any overflowing picture follow the 16
    // dp rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(132.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(color = MFoodTheme.colors.bgBrand),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.bonuses_banner_balance),
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.labelMd
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = bonuses,
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.titleLg
            )
        }
        // The picture is drawn after the balance column, so where they overlap it covers the text;
        // the null description keeps this purely decorative image out of accessibility services.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.bonus_banner),
            contentDescription = null,
            alignment = Alignment.BottomEnd
        )
        // The row is declared last and therefore sits above the picture, pinned to the bottom-left
        // corner by align rather than by the Box's top-start default.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.bonuses_banner_payment),
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.bodySm
            )
            Spacer(modifier = Modifier.width(5.dp))
            // The border is applied before the padding, so the 1 dp outline wraps the text plus
            // its 4 by 2 dp inner gap, which makes a small badge.
            Text(
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        color = MFoodTheme.colors.contentPrimaryInv,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                text = stringResource(R.string.bonuses_banner_up_to),
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.labelSm
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = stringResource(R.string.bonuses_banner_order),
                color = MFoodTheme.colors.contentPrimaryInv,
                style = MFoodTheme.typography.bodySm
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The banner reads its colours and type styles from MFoodTheme, so the preview wraps it in the
    // theme.
    MFoodTheme {
        BonusesBanner("100 ₽")
    }
}
